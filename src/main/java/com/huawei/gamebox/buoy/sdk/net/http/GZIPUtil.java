/*
 * Compresses and decompresses byte arrays in gzip format for the HTTP layer. gunzipData reads a
 * stream through GZIPInputStream in 1024-byte chunks, and gzipData writes a byte array through
 * GZIPOutputStream into memory. Both methods log their errors instead of throwing them.
 */
package com.huawei.gamebox.buoy.sdk.net.http;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIPUtil
{
    /**
     * gunzipData
     * 
     * @param src src
     * @return byte[]
     */
    public static byte[] gunzipData(byte[] src)
    {
        // A null src throws NullPointerException here, before any catch block applies.
        return gunzipData(new ByteArrayInputStream(src));
    }
    
    /**
     * gunzipData
     * 
     * @param inputStream inputStream
     * @return byte[]
     */
    @SuppressWarnings("resource")
    public static byte[] gunzipData(InputStream inputStream)
    {
        // Collects the decompressed bytes; on any failure null is returned, so corrupt or truncated
        // input gives no partial output and no exception.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedInputStream bin = null;
        try
        {
            // GZIPInputStream reads the header here, so data that is not gzip fails at this point.
            bin = new BufferedInputStream(new GZIPInputStream(inputStream));
            byte[] buffer = new byte[1024];
            int readLen;
            
            // read returns -1 only at the end of the decompressed data, and each chunk is copied
            // by its actual length, readLen, not by the buffer size.
            while ((readLen = bin.read(buffer)) != -1)
            {
                out.write(buffer, 0, readLen);
            }
        }
        catch (final IOException e)
        {
            DebugConfig.e(GZIPUtil.class.getSimpleName(), "gunzip IOException", e);
            return null;
        }
        catch (final Exception e)
        {
            DebugConfig.e(GZIPUtil.class.getSimpleName(), "gunzip Exception", e);
            return null;
        }
        finally
        {
            // Closing bin also closes the caller's inputStream, whenever bin was created.
            if (bin != null)
            {
                try
                {
                    bin.close();
                }
                catch (IOException e)
                {
                    
                }
            }
        }
        return out.toByteArray();
    }
    
    /**
     * gzipData
     * 
     * @param src src
     * @return byte[]
     */
    public static byte[] gzipData(byte[] src)
    {
        ByteArrayOutputStream baos = null;
        DataOutputStream out = null;
        try
        {
            baos = new ByteArrayOutputStream();
            // src.length sets the deflater buffer size. An empty src makes GZIPOutputStream throw
            // IllegalArgumentException, which is caught, so empty input returns zero bytes instead
            // of a gzip stream. A null src fails at the same point and also returns zero bytes.
            out = new DataOutputStream(new GZIPOutputStream(baos, src.length));
            out.write(src, 0, src.length);
            // flush alone does not write the gzip trailer; the close in the finally block finishes
            // the stream.
            out.flush();
        }
        catch (IOException e)
        {
            DebugConfig.e(GZIPUtil.class.getSimpleName(), "gzip IOException", e);
        }
        catch (final Exception e)
        {
            DebugConfig.e(GZIPUtil.class.getSimpleName(), "gzip Exception", e);
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    
                }
            }
        }
        // baos is read only after out.close(), so the returned bytes include the complete gzip
        // trailer.
        if (baos != null)
        {
            return baos.toByteArray();
        }
        return new byte[0];
    }
}
