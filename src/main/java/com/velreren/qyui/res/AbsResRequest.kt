/*
 * Keeps each resource's downloaded bytes on disk under files/ResResult/<id>/, with the data in a
 * file named by the id and its version string in a file named version. saveResult merges an
 * incremental JSON update into the cached copy, writes the version file and then the data file,
 * and passes the stored bytes to JsonToLocalConfig.convert. The cache queries (hasCache,
 * clearCache, readCache and readVersion) take the same companion lock as saveResult. That lock is
 * shared by every instance, so disk access for all resources runs one call at a time.
 */
package com.velreren.qyui.res

import com.velreren.qyui.context.UIContext
import com.velreren.qyui.utils.UILog
import org.json.JSONObject
import java.io.File
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * The internal constructor limits subclasses to this module; this base supplies the disk cache and
 * the default saveResult.
 */
abstract class AbsResRequest<V> internal constructor() : IResRequest<V> {

    companion object {
        const val TAG = "Res_AbsResRequest"

        //结果存储目录
        const val RESULT_DIR = "ResResult"

        //版本文件名
        const val VERSION_FILE = "version"

        //读写锁,支持重入
        val LOCK = ReentrantLock()
    }

    /**
     * For id "home" this is files/ResResult/home. JsonToLocalConfig builds the same path from its
     * own copy of the directory name.
     */
    private fun getResDir(res: Res<V>) = File(
        UIContext.getContext().filesDir,
        "$RESULT_DIR${File.separator}${res.id}"
    )

    /**
     * Returns true only if the file existed and was deleted, and false when it was absent.
     */
    private fun deleteResFile(res: Res<V>) =
        File(
            getResDir(res),
            res.id
        ).let {
            if (it.exists())
                it.delete()
            else
                false
        }

    private fun deleteVersionFile(res: Res<V>) =
        File(getResDir(res), VERSION_FILE).let {
            if (it.exists())
                it.delete()
            else
                false
        }

    /**
     * Returns the bytes actually stored: the merged copy when an increment was applied, otherwise
     * the input as given.
     */
    private fun writeData(res: Res<V>, data: ByteArray): ByteArray {
        //获取增量处理之后的结果数据
        val result = mergeIncrement(res, data) ?: data
        val resDir = getResDir(res)
        val resFile = File(resDir, res.id)
        val versionFile = File(resDir, VERSION_FILE)
        UILog.log(TAG, res.version)
        UILog.log(TAG, res.version.version)
        UILog.log(TAG, versionFile)
        // The version is written before the data file.
        writeFileSafely(versionFile, res.version.version.toByteArray())
        writeFileSafely(resFile, result)
        return result
    }

    /**
     * 保证写文件的过程中的异常可以回滚到上一份数据
     */
    private fun writeFileSafely(resFile: File, byteArray: ByteArray) {
        // Moves an existing file aside to name.temp, writes the new bytes, then drops the temp. If
        // writing throws, the temp is renamed back so the earlier content remains. Errors are
        // logged but not rethrown.
        var backupFile: File? = null
        try {
            if (!resFile.exists()) {
                resFile.parentFile.mkdirs()
            } else {
                backupFile = File(resFile.parent, "${resFile.name}.temp")
                resFile.renameTo(backupFile)
                resFile.delete()
            }
            resFile.writeBytes(byteArray)
            backupFile?.delete()
        } catch (e: Exception) {
            backupFile?.renameTo(resFile)
            UILog.error(TAG, e)
        }
    }

    /**
     * A missing data file also triggers clearCache, so a leftover version file is removed and
     * readVersion then returns null.
     */
    fun hasCache(res: Res<V>): Boolean {
        LOCK.withLock {
            val resFile = File(getResDir(res), res.id)
            return if (!resFile.exists()) {
                clearCache(res)
                false
            } else {
                true
            }
        }
    }

    fun clearCache(res: Res<V>) {
        LOCK.withLock {
            deleteVersionFile(res)
            deleteResFile(res)
        }
    }

    /**
     * On failure it returns null and sets error.message to "file not exists" or the exception's
     * simple class name.
     */
    fun readCache(res: Res<V>, error: ResError): ByteArray? {
        LOCK.withLock {
            return try {
                val resFile = File(getResDir(res), res.id)
                if (!resFile.exists()) {
                    error.message = "file not exists"
                    return null
                }
                resFile.readBytes()
            } catch (e: Exception) {
                error.message = e.javaClass.simpleName
                UILog.error(TAG, e)
                null
            }
        }
    }

    /**
     * 如果本地缓存有数据，则返回本地缓存版本，否则返回null
     */
    fun readVersion(res: Res<V>): String? {
        // Returns the version file's whole text, or null if there is no version file or reading
        // fails.
        LOCK.withLock {
            return try {
                val versionFile = File(getResDir(res), VERSION_FILE)
                UILog.log(TAG, versionFile.absolutePath)
                if (!versionFile.exists()) {
                    null
                } else {
                    versionFile.readText().also {
                        UILog.log(TAG, "getDiskCacheVersion: ", it)
                    }
                }
            } catch (e: Exception) {
                UILog.error(TAG, e)
                null
            }
        }
    }

    /**
     * 增量处理: 如果增量标志为1,则获取本地已存在的资源数据，进行合并新的资源；
     * 否则直接返回
     */
    fun mergeIncrement(res: Res<V>, result: ByteArray?): ByteArray? {
        // Merges only when the new data.increment equals the string "1" and a cache exists. opt
        // returns the raw value, so a numeric 1 does not match.
        result ?: return null
        try {
            // If parsing fails, the catch below returns the new bytes unmerged.
            val resp = JSONObject(String(result))
            val newData = resp.optJSONObject("data")
            val increment = newData?.opt("increment")
            if (increment == "1" && hasCache(res)) {
                val oldResult = readCache(res, ResError())
                // If the cached copy cannot be read, the new response is stored as is.
                oldResult ?: return result
                val oldResp = JSONObject(String(oldResult))
                // 读出旧的布局和css，修改之后再覆盖回去
                val oldData = oldResp.optJSONObject("data")
                val oldLayouts = oldData?.optJSONObject("layouts")
                val newLayouts = newData?.optJSONObject("layouts")
                // Entries are put into the old layouts object in place. For example, old {a:X,
                // b:Y} with new {b:Z, c:W} becomes {a:X, b:Z, c:W}.
                newLayouts?.keys()?.forEach { uid ->
                    oldLayouts?.put(uid, newLayouts.get(uid))
                }
                val oldCsses = oldData?.optJSONObject("csses")
                val newCsses = newData?.optJSONObject("csses")
                newCsses?.keys()?.forEach { name ->
                    oldCsses?.put(name, newCsses.get(name))
                }
                //保存其他配置
                newData?.keys()?.forEach {
                    if ("layouts" == it) {
                        return@forEach
                    }
                    if ("csses" == it) {
                        return@forEach
                    }
                    oldData?.put(it, newData.get(it))
                }
                //移除空配置
                oldData!!.remove("")
                // The returned response keeps the cached copy's top-level fields, such as code;
                // only its data object has changed.
                return oldResp.toString().toByteArray()
            } else {
                return result
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            return result
        }
    }


    /**
     * 默认将数据存储在本地
     */
    override fun saveResult(res: Res<V>, result: ByteArray) {
        // Writing and conversion happen under one hold of the lock, so no other cache call can run
        // between them. convert receives the merged bytes.
        LOCK.withLock {
            val bytes = writeData(res, result)
            JsonToLocalConfig.convert(res, bytes)
        }
    }

    /**
     * Nothing to cancel in the base.
     */
    override fun cancel() {
    }
}
