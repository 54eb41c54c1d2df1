// Stand-in for the ad servers (VAST wrapper URLs, media files, tracking URLs, images): a small
// HTTP server on 127.0.0.1 at a free port. It serves the bytes a test or the example puts at a
// path, records every request it gets (path and query), and can leave a path unanswered.
package adserver

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

private const val HOST = "127.0.0.1"

class AdServer {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName(HOST), 0), 0)
    private val executor = Executors.newCachedThreadPool()
    private val files = ConcurrentHashMap<String, Pair<ByteArray, String>>()
    private val silentPaths = ConcurrentHashMap.newKeySet<String>()
    private val stopped = CountDownLatch(1)

    /** Every request received, as its raw path and query, in order of arrival. */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    init {
        server.executor = executor
        server.createContext("/") { exchange ->
            requests += exchange.requestURI.rawPath + (exchange.requestURI.rawQuery?.let { "?$it" } ?: "")
            // A silent path holds the request until stop().
            if (exchange.requestURI.path in silentPaths) stopped.await()
            val file = files[exchange.requestURI.path]
            if (file == null) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.responseHeaders.add("Content-Type", file.second)
                exchange.sendResponseHeaders(200, file.first.size.toLong())
                exchange.responseBody.write(file.first)
            }
            exchange.close()
        }
        server.start()
    }

    fun put(path: String, bytes: ByteArray, contentType: String = "application/octet-stream") {
        files[path] = bytes to contentType
    }

    /** Requests to this path are never answered. */
    fun neverAnswer(path: String) {
        silentPaths += path
    }

    fun url(path: String): String = "http://$HOST:${server.address.port}$path"

    fun stop() {
        stopped.countDown()
        server.stop(0)
        executor.shutdownNow()
    }
}
