package welvavik.sdkdevkit.android.adrenderer.internal.vast

import android.content.Context
import android.os.Environment
import android.util.Log

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.HttpStatement
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.jvm.javaio.toInputStream

import java.io.File
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import welvavik.sdkdevkit.android.adrenderer.internal.toMD5

/**
 * Downloads VAST media files from provided urls.
 * Downloads media files to the cache directory of [appContext].
 * Stores files inside directory [VastMediaRepositoryImpl.CACHE_DIR].
 * Names files by md5 hash of url.
 * Removes whole cache directory if total size of files inside is at least [VastMediaRepositoryImpl.MAX_CACHE_SIZE_BYTES]
 */
internal class VastMediaRepositoryImpl(
    private val appContext: Context,
    private val httpClient: HttpClient
): VastMediaRepository {

    /**
     * Names of TEMP files = md5 hash from media url + TEMP
     */
    companion object {
        private const val CACHE_DIR = "welvavik.sdkdevkit.android.cache"
        private val TAG = VastMediaRepository::class.java.simpleName

        /**
         * One lock for each url, held for a whole request, so that no two requests share its
         * TEMP file; the later request then finds the file cached.
         */
        private val urlLocks = ConcurrentHashMap<String, Mutex>()

        private const val TEMP = "TEMP"
        private const val MAX_CACHE_SIZE_BYTES = 200 * 1024 * 1024 // 200 mb

        /**
         * Appends TEMP to the hash, giving "<md5>TEMP".
         */
        private fun String.withTempSuffix(): String = this + TEMP
    }

    private val cleanupScope = CoroutineScope(Dispatchers.IO)
    private var cleanupJob: Job? = null

    override suspend fun getMediaFile(url: String): Result = urlLocks.getOrPut(url) { Mutex() }.withLock {
        withContext(Dispatchers.IO) {
            if(url.isEmpty()) return@withContext Result.Error
            val cacheDir = getCacheDir() ?: return@withContext Result.Error
            // The same url always maps to the same file name, so repeated requests for one url
            // reuse the cached file.
            val urlMD5Hash = url.toMD5()
            val dstFile = File(cacheDir, urlMD5Hash)

            // Attempt to return cached file
            if (dstFile.exists()) {
                return@withContext Result.File(dstFile)
            }

            val tmpFile = File(cacheDir, urlMD5Hash.withTempSuffix())

            // Remove existing temp file
            if (tmpFile.exists()) {
                // A temp file left by an earlier interrupted download is discarded so the new
                // download starts from an empty file.
                tmpFile.delete()
            }

            // Attempt to download and cache file
            try {
                val response = httpClient.get<HttpStatement>(url).execute()
                val responseBody: ByteReadChannel = response.content
                responseBody.toInputStream().use { input -> tmpFile.outputStream().use { input.copyTo(it) } }
                // Downloading into the temp file and renaming only at the end means dstFile exists
                // only after a full copy, so the existence check above can treat it as complete.
                if (tmpFile.renameTo(dstFile)) Result.File(dstFile) else Result.Error
            } catch (e: Exception) {
                // TODO handle errors by type
                Log.e(TAG, e.toString())
                Result.Error
            } finally {
                // After a successful rename the temp file is already gone, so this only removes a
                // partial download left by a failure.
                tmpFile.delete()
            }
        }
    }

    /**
     * @return cache directory to store downloaded files if exists.
     * Tries to create it if doesn't exist yet
     */
    private fun getCacheDir(): File? {
        return try {
            val envDir = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                appContext.externalCacheDir
            } else {
                appContext.cacheDir
            }
            envDir
                ?.let { File(it, CACHE_DIR) }
                ?.apply { mkdir() }
                ?.takeIf { it.exists() }
        } catch (e: Exception) {
            // TODO handle errors by type
            Log.e(TAG, e.toString())
            null
        }
    }

    override fun tryCleanup() {
        // At most one cleanup runs at a time; calls made while one is active are ignored.
        if (cleanupJob?.isActive == true) {
            return
        }

        cleanupJob = cleanupScope.launch {
            val cacheDir = getCacheDir() ?: return@launch

            val dirSizeInBytes = try {
                cacheDir
                    .walkTopDown()
                    .map { it.length() }
                    .sum()
            } catch (e: Exception) {
                // TODO handle errors by type
                Log.e(TAG, e.toString())
                return@launch
            }
            // The limit is 209,715,200 bytes; a total of 150 MB keeps every file, while 200 MB or
            // more removes the whole directory.
            if (dirSizeInBytes < MAX_CACHE_SIZE_BYTES) {
                return@launch
            }

            try {
                // This removes CACHE_DIR itself; the next getCacheDir call creates it again.
                cacheDir.deleteRecursively()
            } catch (e: Exception) {
                // TODO handle errors by type
                Log.e(TAG, e.toString())
            }
        }
    }
}
