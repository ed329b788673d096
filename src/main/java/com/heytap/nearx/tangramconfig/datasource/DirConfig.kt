/*
 * DirConfig works out where one product's config data lives for the current process and device
 * conditions: a root directory, a sub-directory per MD5 of the match conditions, database names
 * with a matching prefix, and a SharedPreferences store for version numbers. The constructor
 * derives every name from productId, the process name, the env and the conditions. needCompatibles
 * must run first, because it chooses between the default and the compat condition directory and
 * sets activeConditionDir, which the file and temp paths depend on. validateLocalConfigs then
 * keeps the newest version of each configId and deletes older copies, and the clear methods remove
 * data by configId or by other conditions.
 */
package com.heytap.nearx.tangramconfig.datasource

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.api.IFilePath
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.device.MatchConditions
import com.heytap.nearx.tangramconfig.util.LogUtils
import com.heytap.nearx.tangramconfig.util.ProcessProperties
import com.heytap.nearx.tangramconfig.util.md5
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 文件路径配置类
 */
internal class DirConfig
(
    private val context: Context,
    env: Env = Env.TEST,
    productId: String,
    configRootDir: String,
    val matchConditions: MatchConditions? = null,
    private val logger: Logger? = null,
    private val networkChangeUpdateSwitch: Boolean,
    processName: String = "",
    val compatMatchConditions: MatchConditions? = null
) :
    IFilePath {

    companion object {
        private const val DIR_DATABASE = "database"
        private const val DIR_FILE = "files"
        private const val DIR_TEMP = "temp"

        private const val CONFIG_PREFIX = "TCG_"
        private const val CONFIG_DEFAULT = "TCG@Nearx"
        private const val PRODUCT_KEY = "ProductVersion"
        private const val DIMEN_KEY = "ConditionsDimen"

        /**
         * tcg的二级目录，为tcg文件存储的根目录
         */
        private const val NEARX = "TCG_Nearx"

        internal const val MMKV_PREF = "mmkv"
        internal const val SHARED_PREF = "shared_prefs_tcg"

        private const val SP_SUFFIX = "tcg"
        /**
         * configId在sharedPreference配置的MAX开头字段，会和确定的configId组成一个字段，MPX_CONFIGID字段表示configId对应在共享资源中最新的版本
         */
        internal const val CONFIGID_MAX_PREF = "max_"

        /**
         * 判断config类型的正则，TCG_开头，以configId@configVersion为结尾
         */
        private val REGEX = Regex("^${NEARX}_[A-Za-z0-9_-]+@\\d+$")
    }

    // Set to -1 in init; this class never reads or changes it afterwards.
    var netWorkChangeState : Int

    /**
     * 获取网络变化通知设置
     * true 为开启设置变化通知，false为关闭设置变化通知
     */
    val netWorkChangeSettingState :Boolean
        get() = networkChangeUpdateSwitch

    /**
     * 获取产品id
     */
    val productId: String
     get() = mProductId
    /**
     * 存储配置的根目录
     */
    private var configDirName: String

    // Evaluated once, on first access. A non-empty configRootDir gives root/configDirName, created
    // with mkdirs. If that directory is missing and cannot be created, or the root is empty, it
    // uses Context.getDir, which puts the directory in app-private storage with an "app_" prefix.
    private val configDir: File by lazy {
        if (configRootDir.isNotEmpty()) {
            File(configRootDir + File.separator + configDirName).let {
                if (!it.exists() && !it.mkdirs()) {
                    print("create Dir[$it] failed.., use Default Dir")
                    print("create 000 configDirName : "+configDirName)
                    context.getDir(configDirName, Context.MODE_PRIVATE)
                } else {
                    it
                }
            }
        } else {
            context.getDir(configDirName, Context.MODE_PRIVATE)
        }
    }

    // Assigned once in init; the productId getter returns it.
    val mProductId: String
    /**
     * 根据不同配置文件匹配条件所新建目录
     */
    private var conditionDirName: String
    //第二个配置文件目录，用于处理配置在不同的条件文件下切换的情况
    private val compatConditionDirName: String

    // Uses conditionDirName as it is on first access. needCompatibles touches this before it can
    // rename conditionDirName, so this always points at the default condition directory. mkdir
    // relies on configDir already existing.
    private val conditionDir: File by lazy {
        print("create condition dir : " + "$configDir${File.separator}$conditionDirName")
        File("$configDir${File.separator}$conditionDirName").apply {
            if (!exists()) {
                mkdir()
            }
        }
    }

    private val compatConditionDir: File by lazy {
        print("create condition dir : " + "$configDir${File.separator}$compatConditionDirName")
        File("$configDir${File.separator}$compatConditionDirName").apply {
            if (!exists()) {
                mkdir()
            }
        }
    }

    // Assigned only inside needCompatibles.
    lateinit var activeConditionDir:File
    /**
     * 长文件存储根目录
     */
    private val fileConfigDir: File by lazy {

        // Depends on activeConditionDir, so needCompatibles must have run before first access.
        print("create fileConfigDir : " + "$activeConditionDir${File.separator}${DIR_FILE}")
        // The path is fixed on first evaluation, so later changes to activeConditionDir do not
        // move it.
        File("$activeConditionDir${File.separator}${DIR_FILE}").apply {
            if (!exists()) {
                mkdir()
            }
        }
    }
    /**
     * 长文件存储临时目录
     */
    private val tempConfigDir: File by lazy {
        File("${activeConditionDir}${File.separator}${DIR_TEMP}").apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }
    /**
     * 数据库文件前缀
     */
    private var databasePrefix: String

    /**
     * TopicId config 版本shardPreference key
     */
    var sharePreferenceKey: String
    private var compatChecked = false //true表示目录兼容性判断已经做过了，false需要做兼容性判断
    // Preference store named by sharePreferenceKey. needCompatibles replaces it when it switches
    // to the compat directory, so versions are read from and written to that directory's own
    // store.
    private var dirSp: DirConfigSp

    init {
        this.mProductId = productId
        var conditionsMd5: String? = null
        if (matchConditions != null) {
            conditionsMd5 = matchConditions.toString().md5()
        }
        // Kotlin string concatenation turns a null into the text "null", so no conditions gives
        // "TCG_Nearxnull".
        conditionDirName = NEARX + conditionsMd5

        var compatConditionsMd5: String? = null
        if (compatMatchConditions != null) {
            compatConditionsMd5 = compatMatchConditions.toString().md5()
        }
        compatConditionDirName = NEARX + compatConditionsMd5

        netWorkChangeState = -1
        //若没有外部传参过来则取当前进程名
        val realProcessName = if (processName.isNotEmpty()) processName else ProcessProperties.getProcessName(context)
        // Example: productId "p1", process "app" and a debug env give "TCG_p1_app_test". The
        // database prefix is then "TCG_Nearx_TCG_p1_app_test_<conditionDirName>_".
        configDirName = CONFIG_PREFIX + productId + '_' + realProcessName + if (env.isDebug()) {
            "_test"
        } else {
            ""
        }
        databasePrefix = "$NEARX" + "_" + configDirName + "_" + conditionDirName + "_"
        sharePreferenceKey = "$CONFIG_DEFAULT" + "_" + configDirName.md5() + "_" + conditionDirName
        print("create configDirName : " + configDirName)
        print("create databasePrefix : " + databasePrefix)
        print("create sharePreferenceKey : " + sharePreferenceKey)
        dirSp = DirConfigSp(context, sharePreferenceKey)
    }

    /**
     * 验证本地配置
     * 返回验证后的新配置表
     * @param fileConfigDir 需要验证的目录
     */
    fun validateLocalConfigs(fileConfigDir:File): List<ConfigData> {
        // Entries whose names start with TCG_Nearx are checked as type 2 when they are plain files
        // and as type 3 when they are directories. validateConfig deletes superseded versions as
        // it goes, so this call changes what is on disk.
        val configs = CopyOnWriteArrayList<ConfigData>()
            fileConfigDir.listFiles {
            file ->
            file.name.startsWith(NEARX)
        }?.forEach {
            print(">> local cached fileConfig is $it")
            if (it.isFile) {
                validateConfig(2, configs, it)
            } else {
                validateConfig(3, configs, it)
            }
        }
        // Databases are matched against the current databasePrefix, not the given directory, so
        // matching databases are counted whatever directory is passed in.
        context.databaseList().filter {
            it.matches(Regex("^$databasePrefix\\S+@\\d+$"))
        }.forEach {
            validateConfig(1, configs, File(it))
        }
        // validateConfig inserts a newer version at index 0, ahead of the older entry for that id.
        // distinctBy keeps the first match, which is the newest version.
        return configs.distinctBy { it.configId }
    }

    /**
     * 验证本地配置
     * 返回验证后的新配置表
     */
    fun validateLocalConfigs(): List<ConfigData> {
        // Same scan over fileConfigDir, which throws if needCompatibles has not yet set
        // activeConditionDir.
        val configs = CopyOnWriteArrayList<ConfigData>()
        fileConfigDir.listFiles {
            file ->
            file.name.startsWith(NEARX)
        }?.forEach {
            print(">> local cached fileConfig is $it")
            if (it.isFile) {
                validateConfig(2, configs, it)
            } else {
                validateConfig(3, configs, it)
            }
        }
        context.databaseList().filter {
            it.matches(Regex("^$databasePrefix\\S+@\\d+$"))
        }.forEach {
            validateConfig(1, configs, File(it))
        }
        return configs.distinctBy { it.configId }
    }

    // Type 1 deletes every stored version of configId among this prefix's databases. Any other
    // type deletes every sibling of configFile named TCG_Nearx_<configId>@<n>. Both the current
    // and the max version keys are then removed.
    internal fun clearConfig(configId: String, type: Int, configFile: File) {
        when (type) {
            1 -> {
                context.databaseList()
                    .filter { it.matches(Regex("^$databasePrefix$configId@\\d+$")) }
                    .forEach {
                        context.deleteDatabase(it)
                        print("delete old data source($type): $it")
                    }
            }
            else -> {
                configFile.parentFile?.listFiles { _, name ->
                    name.matches(Regex("^$NEARX${'_'}$configId@\\d+$"))
                }?.forEach {
                    deleteFile(it)
                    print("delete old data source($type): $it")
                }
            }
        }

        dirSp.remove(configId)
        dirSp.remove("$CONFIGID_MAX_PREF$configId")
    }

    /**
     * 清除不同条件机型配置文件
     */
    fun clearOtherConditionsConfig() {
        //清除不同的机型配置文件
        configDir.listFiles().filter {
            // Any directory under configDir other than the active condition directory is deleted
            // recursively, including the compat directory when the default one is in use.
            it.name.contains(NEARX) && it.name != conditionDirName
        }.forEach {
            print("delete other conditions file source: $it")
            deleteFile(it)
        }
        //清除不同机型的数据库
        context.databaseList().filter {
            // Selects databases that belong to this configDirName but carry a different conditions
            // suffix from the current databasePrefix.
            it.matches(Regex("${NEARX}_${configDirName}_\\S+@\\d+$"))&&!it.matches(Regex("^$databasePrefix\\S+@\\d+$"))
        }.forEach {
            print("delete other conditions data source: $it")
            context.deleteDatabase(it)
        }
        //清除不同机型的sharedPreference
        dirSp.spDir?.listFiles { _, name ->
            name.contains("${CONFIG_DEFAULT}_${configDirName.md5()}_") && name != "$sharePreferenceKey.xml"
        }?.forEach {
            // Matches preference files that share this configDirName hash but are not the current
            // store. Each one is cleared through dirSp before its xml file is deleted.
            print("delete other conditions sharedPreference: $it")
            dirSp.clearSharePreferenceCache(context, it.nameWithoutExtension)
            it.delete()
        }
    }

    // Reads the key "max_<configId>". Int.MIN_VALUE is the default when nothing is stored.
    fun configMaxVersion(configId: String, default: Int = Int.MIN_VALUE): Int =
        dirSp.getInt("$CONFIGID_MAX_PREF$configId", default)

    // The current version is stored under the bare configId.
    fun configVersion(configId: String, default: Int = Int.MIN_VALUE): Int =
        dirSp.getInt(configId, default)

    internal fun dimen(): Int = dirSp.getInt("$DIMEN_KEY", 0)

    /**
     * @param type 1 数据库，2/3 长文件目录下的配置，其它为临时文件
     */
    override fun filePath(configId: String, configVersion: Int, type: Int, endfix: String): String {
        // Example: configId "c", version 3. Type 1 gives the database path for
        // "<databasePrefix>c@3", and type 2 gives "<fileConfigDir>/TCG_Nearx_c@3". Type 3 builds
        // the same name with a doubled separator. Any other type adds a random UUID and endfix
        // inside the temp directory, so each call returns a new name.
        val temp = "$configId@$configVersion"
        return when (type) {
            1 -> context.getDatabasePath("$databasePrefix$temp").absolutePath
            2 -> ("$fileConfigDir" + File.separator + "$NEARX${'_'}$temp")
            3 -> ("$fileConfigDir" + File.separator + File.separator + "$NEARX${'_'}$temp")
            else -> ("${createTempConfigDir()}${File.separator}$NEARX${'_'}$temp${'_'}${UUID.randomUUID()}_$endfix")
        }
    }

    fun productVersion(): Int = dirSp.getInt(PRODUCT_KEY, 0)

    // The key joins configId and version, for example "c_3", so each version is marked on its own.
    internal fun isAssetsHandled(configId: String, configVersion: Int): Boolean =
        dirSp.getBoolean("${configId}_$configVersion", false)

    internal fun markAssetsHandled(configId: String, configVersion: Int) =
        dirSp.putBoolean("${configId}_$configVersion", true)

    internal fun updateConfigMaxVersion(configId: String, configVersion: Int) =
        dirSp.putInt("$CONFIGID_MAX_PREF$configId", configVersion)

    internal fun updateConfigVersion(configId: String, configVersion: Int) =
        dirSp.putInt(configId, configVersion)

    internal fun updateDimen(dimen: Int) = dirSp.putInt(DIMEN_KEY, dimen)

    internal fun updateProductVersion(productVersion: Int) =
        dirSp.putInt(PRODUCT_KEY, productVersion).also {
            print("update product version. {$PRODUCT_KEY -> $productVersion}", "DataSource")
        }


    /**
     * 检查本地配置有效性
     * 更新配置表，并删除同一configId的旧版本数据源
     */
    private fun validateConfig(
        type: Int,
        configData: MutableList<ConfigData>,
        file: File
    ) {
        // Example: the list holds c@2 and the scan finds c@5. The c@2 entry's data is deleted, and
        // c@5 goes to the front. If the list holds c@5 and the scan finds c@2, or any equal
        // version, the scanned entry is deleted instead.
        val configInfo = configInfo(type, file)
        val configId = configInfo.first
        val configVersion = configInfo.second
        val findConfig = configData.firstOrNull { it.configId == configId }
        when {
            findConfig == null -> {
                configData.add(ConfigData(configId, type, configVersion, 0, null))
            }
            findConfig.configVersion < configVersion -> {
                // For files, the old copy is looked for in the scanned file's own parent
                // directory. For databases, the name comes from filePath.
                val oldFile = if (type == 1) File(filePath(configId, findConfig.configVersion, type))
                    else File(file.parentFile, "$NEARX${'_'}$configId@${findConfig.configVersion}")
                deleteConfig(type, oldFile).also {
                    print("delete old data source($type): $oldFile")
                }
                configData.add(0, ConfigData(configId, type, configVersion, 0, null))
            }
            else -> {
                print("delete old data source($type): $findConfig")
                deleteConfig(type, file)
            }
        }
    }

    private fun configInfo(
        type: Int,
        configFile: File
    ): Pair<String, Int> {
        // The prefix is cut off by its length, and the rest is split on '@'. Example: type 2
        // "TCG_Nearx_c@7" gives ("c", 7). A version that is not a number becomes 0.
        val filename = configFile.name
        val prefix = when (type) {
            2, 3 -> "$NEARX${'_'}"
            else -> databasePrefix
        }
        val temp = filename.substring(prefix.length)
        val configs = temp.split("@")
        return configs.first() to (configs.last().toIntOrNull() ?: 0)
    }

    // The path is rebuilt on every call, and the directory is recreated if it is missing.
    private fun createTempConfigDir(): File = File("${activeConditionDir}${File.separator}${DIR_TEMP}")
        .apply {
            if (!exists()) {
                mkdirs()
            }
        }

    private fun deleteConfig(type: Int, file: File) {
        if (type == 1) {
            // deleteDatabase takes a database name, so only file.name is passed.
            context.deleteDatabase(file.name)
        } else {
            deleteFile(file)
        }
    }

    private fun deleteFile(file: File) {
        // Children are removed depth-first so that each directory is empty before its own delete.
        // Failed deletes are ignored.
        if (file.isDirectory) {
            file.listFiles()?.forEach {
                deleteFile(it)
            }
        }
        file.delete()
    }

    private fun print(msg: String, tag: String = "DirData") {
        // Logs only when a logger was supplied.
        logger?.b(tag, msg)
    }

    private fun clearSharePreferenceCache(
        spName: String
    ) {
        val sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.clear()
        edit.commit()
    }

    /**
     * 需要兼容的处理：默认目录下存在资源则使用默认目录，否则兼容目录下存在资源时切换到兼容目录，都不存在则使用默认目录
     */
    fun needCompatibles(): Boolean {
        // Only the first call inspects the directories. Every later call logs and returns true.
        if (!compatChecked) {
            compatChecked = true;
        } else {
            print("needCompatibles needn't do it again !")
            return true
        }
        val connector = File.separator
        // Reading conditionDir and compatConditionDir here creates both directories if they are
        // missing, even when the compat one ends up unused.
        val defaultFilesPath = "$conditionDir" + connector + "${DIR_FILE}";
        val defaultFilesDir = File(defaultFilesPath)
        // activeConditionDir is lateinit; it must be assigned here before fileConfigDir,
        // tempConfigDir or createTempConfigDir are used, or access throws.
        activeConditionDir = conditionDir//先使用默认目录，
        val compatiblePath = "$compatConditionDir" + connector + "${DIR_FILE}";
        val compatible = File(compatiblePath)
        // The default directory wins whenever its files dir holds at least one valid config.
        // Validation also deletes outdated versions there.
        if (defaultFilesDir.exists() && validateLocalConfigs(defaultFilesDir).isNotEmpty()) {
            activeConditionDir = conditionDir
            return false
        } else if (compatible.exists() && validateLocalConfigs(compatible).isNotEmpty()) {
            LogUtils.d("DirConfig", "ready to use compatible config and direction !") //切换到兼容目录
            // Switching rebuilds the database prefix, the preference key and dirSp, so database
            // names and stored versions follow the compat conditions. configDir stays the same.
            conditionDirName = compatConditionDirName
            activeConditionDir = compatConditionDir
            //兼容目录的数据库前缀
            databasePrefix = "$NEARX" + "_" + configDirName + "_" + conditionDirName + "_"
            //兼容目录的Key
            sharePreferenceKey = "$CONFIG_DEFAULT" + "_" + configDirName.md5() + "_" + conditionDirName
            dirSp = DirConfigSp(context, sharePreferenceKey)
            return true
        }
        // Neither directory has configs, so the default is used and false is returned.
        activeConditionDir = conditionDir//切换到默认目录，
        return false
    }
}
