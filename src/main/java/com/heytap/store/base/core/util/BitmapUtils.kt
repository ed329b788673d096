/*
 * Stateless bitmap helpers: a blur run on a downscaled copy, rendering a drawable into a new
 * bitmap, a darkness test by per-pixel luminance, saving into a cache subfolder, and Base64
 * decoding. Most catch exceptions and return null, or true for the darkness test, instead of
 * throwing.
 */
package com.heytap.store.base.core.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.TextUtils
import android.util.Base64
import com.heytap.store.platform.tools.LogUtils
import java.io.File
import java.io.FileOutputStream

object BitmapUtils {
    private const val SHARED_IMAGE_DIR = "shared"
    /**
     * The result keeps the reduced size: scale 4 on a 400x200 input gives a blurred 100x50 bitmap.
     * A scale of 0, or a radius the blur intrinsic rejects (outside 0 to 25), throws and ends in
     * null.
     */
    fun blurBitMap(bitmap: Bitmap, context: Context?, scale: Int, radius: Float): Bitmap? {
        var rs: RenderScript? = null
        return try {
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width / scale, bitmap.height / scale, false)
            rs = RenderScript.create(context)
            //创建输出Bitmap,创建Allocation时需用到
            val outputBitmap = Bitmap.createBitmap(
                scaledBitmap.width, scaledBitmap.height, Bitmap.Config.ARGB_8888
            )
            //创建输入输出Allocation
            val input = Allocation.createFromBitmap(
                rs, scaledBitmap
            )
            val output = Allocation.createFromBitmap(rs, outputBitmap)
            //创建ScriptIntrinsicBlur,并设置其要使用的各种参数
            val scriptIntrinsic = ScriptIntrinsicBlur.create(
                rs, Element.U8_4(
                    rs
                )
            )
            scriptIntrinsic.setRadius(radius) //调整模糊度
            scriptIntrinsic.setInput(input)
            scriptIntrinsic.forEach(output) //把处理的数据存到output
            output.copyTo(outputBitmap) //output中数据copy到outputBitmap中
            scaledBitmap.recycle()
            // The RenderScript context is destroyed on both paths to release its native resources.
            rs.destroy()
            outputBitmap
        } catch (e: Exception) {
            rs?.destroy()
            null
        }
    }

    /**
     * Drawable 转为 Bitmap
     */
    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        // Drawables without an intrinsic size report -1, which makes createBitmap throw.
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        // Opaque drawables get 16-bit RGB_565; any transparency keeps ARGB_8888 so alpha survives.
        val bitmap = Bitmap.createBitmap(
            width,
            height,
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    fun isDark(bitmap: Bitmap?): Boolean {
        if (bitmap == null) {
            return true
        }
        val darkThreshold: Float
        var darkPixels = 0
        try {
            // Dark means at least 45% dark pixels: a 100x100 bitmap needs 4500. Null or unreadable
            // bitmaps count as dark.
            darkThreshold = bitmap.width * bitmap.height * 0.45f
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            for (i in pixels.indices) {
                val pixel = pixels[i]
                val r = Color.red(pixel)
                val g = Color.green(pixel)
                val b = Color.blue(pixel)
                // Weighted luminance on a 0–255 scale with alpha ignored; grey 128 counts as dark,
                // grey 200 does not.
                val luminance = (0.299 * r + 0.0 + 0.587 * g + 0.0 + 0.114 * b
                        + 0.0)
                if (luminance < 150) {
                    darkPixels++
                }
            }
        } catch (e: Exception) {
            return true
        }
        return darkPixels >= darkThreshold
    }

    fun saveBitmap2Disk(context: Context, bitmap: Bitmap, fileName: String, imageFormat: Bitmap.CompressFormat): File? {
        return try {
            // Files go to cacheDir/shared; an existing file of the same name is overwritten.
            var imageDir = File(context.cacheDir, SHARED_IMAGE_DIR)
            if (!imageDir.exists()) {
                imageDir.mkdirs()
            }
            val imagePath = File(imageDir, fileName)
            if (!imagePath.exists()) {
                imagePath.createNewFile()
            }
            // Quality 100 matters only for lossy formats; use closes the stream even if compress
            // throws.
            FileOutputStream(imagePath).use { fos ->
                bitmap.compress(imageFormat, 100, fos)
                fos.flush()
            }
            imagePath
        } catch (e: Exception) {
            LogUtils.log(e.message ?: "")
            null
        }
    }

    fun stringToBitmap(string: String?): Bitmap? {
        //将字符串转换成Bitmap类型
        var bitmap: Bitmap? = null
        try {
            val newString:String = if (string.isNullOrEmpty()){
                ""
            } else {
                // Strips a data-URI prefix: "data:image/png;base64,AAAA" keeps "AAAA". The search
                // starts at index 1, so a lone leading comma stays in.
                if (string.contains(",")) {
                    string.substring(string.indexOf(",", 1) + 1)
                } else {
                    string
                }
            }
            // Empty input decodes to an empty array and a null bitmap; malformed Base64 throws, is
            // logged, and also yields null.
            val bitmapArray = Base64.decode(newString, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        } catch (e: Exception) {
            LogUtils.log(e.message ?: "")
        }
        return bitmap
    }

}
