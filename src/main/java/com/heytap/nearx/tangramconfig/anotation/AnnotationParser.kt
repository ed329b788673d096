package com.heytap.nearx.tangramconfig.anotation

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.proxy.ParameterHandler
import java.lang.annotation.Annotation
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * @Description 解析注解
 * 如果在TangramConfig Service类中使用了自定义的注解参数，需要自定义一个AnnotationParser用于
 * 处理TangramConfig的Service类使用的注解参数.
 */
interface AnnotationParser {

    /**
     * 判断是否支持处理该注解.
     *
     * @param annotation 需要判断的注解
     */
    fun isSupport(annotation: Annotation): Boolean

    /**
     * 当配置信息中的注解为TangramConfig Service类的参数的注解是，触发该方法
     *
     * @param method    service的所有接口
     * @param parameterType  与注解对应的参数的类型
     * @param annotations    目前参数的所有注解，可获取其他注解作为参数
     * @param annotation     需要处理的注解
     * @return 注解参数处理类{@link ParameterHandler}
     */
    fun <T> parseParamAnnotationHandler(
            cloudConfig: TangramConfigCtrl,
            method: Method,
            parameterIndex: Int,
            parameterType: Type,
            annotations: Array<Annotation>,
            annotation: Annotation
    ): ParameterHandler<T>
}
