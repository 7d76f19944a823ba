/*
 * Sends blocking HTTP requests with five-second connect and read timeouts and returns the response
 * body as a string. post sends a JSON body and reads the reply in 1024-character chunks. get reads
 * all bytes at once. Both return null for any status other than 200, or on any exception, which is
 * printed rather than thrown. Both disconnect in finally.
 */
package app.http

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object HttpPoster {
    fun post(urlString: String, data: String): String? {
        var urlConnection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var reader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        var result: String? = null
        // The data is encoded once, so the Content-Length header matches the bytes written.
        // toByteArray uses UTF-8.
        val dataBytes = data.toByteArray()
        try {
            val url = URL(urlString)
            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.connectTimeout = 5000
            urlConnection.readTimeout = 5000
            urlConnection.doInput = true
            urlConnection.doOutput = true
            urlConnection.requestMethod = "POST"
            urlConnection.setRequestProperty("Content-Type", "application/json")
            urlConnection.setRequestProperty("Content-Length", dataBytes.size.toString())
            val out = urlConnection.outputStream
            out.write(dataBytes)
            // Reading responseCode sends the request and waits for the reply. A non-200 status
            // leaves result null, and no error body is read.
            if (urlConnection.responseCode == 200) {
                inputStream = urlConnection.inputStream
                reader = InputStreamReader(inputStream, "UTF-8")
                bufferedReader = BufferedReader(reader)
                val builder = StringBuilder()
                val buffer = CharArray(1024)
                var len: Int = bufferedReader.read(buffer)
                // read returns -1 at end of stream. Each pass appends only the len characters
                // actually filled, so a short final chunk adds no stale data.
                while (len != -1) {
                    builder.append(buffer, 0, len)
                    len = bufferedReader.read(buffer)
                }
                result = builder.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // If one close throws, the later closes are skipped, but disconnect still runs after
            // this block.
            try {
                inputStream?.close()
                reader?.close()
                bufferedReader?.close()
            } catch (e: IOException) {
            }
            urlConnection?.disconnect()
        }
        return result
    }

    /**
     * GET counterpart of post: the body for status 200, else null.
     */
    fun get(urlString: String): String? {
        var urlConnection: HttpURLConnection? = null
        return try {
            urlConnection = URL(urlString).openConnection() as HttpURLConnection
            urlConnection.connectTimeout = 5000
            urlConnection.readTimeout = 5000
            urlConnection.requestMethod = "GET"
            if (urlConnection.responseCode == 200) {
                // use closes the stream even if reading or decoding fails.
                urlConnection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            urlConnection?.disconnect()
        }
    }
}
