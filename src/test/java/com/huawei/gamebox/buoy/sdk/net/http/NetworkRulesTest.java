/*
 * Tests, each on its own, four low-level rules that the SDK's server traffic depends on.
 * MiscUtil.verifySign is checked over a reply body that carries its rspKey field.
 * HTTPUtil.doPostGZipPool is checked against a local JDK HttpServer. WebViewService.buildUrl is
 * checked with a freshly generated RSA key. StartupResponse.fromJson is checked over a nested
 * reply.
 */
package com.huawei.gamebox.buoy.sdk.net.http;

import static org.junit.Assert.*;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.core.util.MiscUtil;
import com.huawei.gamebox.buoy.sdk.core.util.SignatureUtil;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse;
import com.huawei.gamebox.buoy.sdk.service.SharedInfo;
import com.huawei.gamebox.buoy.sdk.service.WebViewService;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.*;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** What the server calls rest on: reply signatures, the gzip post, signed page URLs, reply parsing. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void verifySignDropsRspKeyAndChecksSaltAndContent() {
        // The key is taken from SharedInfo, the same place the check reads it, so the signature
        // made here can match.
        String key = SharedInfo.getInstance(context).getSignSecretKey();
        String json = "{\"rtnCode\":0,\"url\":\"http:\\/\\/h\\/p\"}";
        // The signature covers the JSON body without rspKey, followed by the salt.
        String sign = SignatureUtil.sign(json + "salt1", key);
        // rspKey is inserted once last, with spaces around the colon, and once first, with no
        // spaces. verifySign must strip it from either place and with either spacing before
        // comparing.
        String last = json.replace("}", ", \"rspKey\" : \"" + sign + "\"}");
        String first = json.replace("{", "{\"rspKey\":\"" + sign + "\",");
        assertTrue(MiscUtil.verifySign(context, "salt1", last, sign));
        assertTrue(MiscUtil.verifySign(context, "salt1", first, sign));
        // A changed salt and a changed body value must each fail, so both are part of what is
        // checked.
        assertFalse(MiscUtil.verifySign(context, "salt2", last, sign));
        assertFalse(MiscUtil.verifySign(context, "salt1", last.replace("rtnCode\":0", "rtnCode\":1"), sign));
    }

    @Test
    public void postSendsAGzipBodyAndReadsALongGzipReply() throws Exception {
        List<String> seen = new ArrayList<String>();
        // 300 repeats of ten digits give a reply of about 3000 characters, so the client must read
        // a body of several kilobytes in full.
        String json = "{\"text\":\"" + "0123456789".repeat(300) + "\"}";
        // Port 0 lets the OS pick a free loopback port. The URL below reads that port back through
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Records the Content-Encoding header and the gunzipped body as one string. The
            // assertion compares it with "gzip method=a&x=é".
            seen.add(exchange.getRequestHeaders().getFirst("Content-Encoding") + " "
                + new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), "UTF-8"));
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // A length of 0 makes HttpServer send the body chunked, so the client gets no
            // Content-Length to rely on.
            exchange.sendResponseHeaders(200, 0);
            // Closing the GZIPOutputStream writes the gzip trailer and ends the response body.
            try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                out.write(json.getBytes("UTF-8"));
            }
        });
        server.start();
        try {
            byte[] reply = new HTTPUtil().doPostGZipPool("http://127.0.0.1:" + server.getAddress().getPort() + "/gbApi",
                "method=a&x=\u00e9", "UTF-8", context);
            assertEquals(json, new String(reply, "UTF-8"));
            assertEquals(Collections.singletonList("gzip method=a&x=\u00e9"), seen);
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void buildUrlSignsPathSortedParametersAndCpId() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A throwaway 1024-bit pair. Only the public half is used afterwards, to verify.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        BuoyOpenSDK sdk = BuoyOpenSDK.getIntance();
        sdk.cpId = "900086";
        sdk.appId = "10086";
        // getEncoded on an RSA private key gives its PKCS#8 bytes, which are passed here in
        // base64.
        sdk.privateKey = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
        SharedInfo.getInstance(context).setHcrId("hcr-9");
        SharedInfo.getInstance(context).setSignIv("sign 9");

        // The page URL already carries b and a. The signed URL must keep them next to the
        // parameters the SDK adds.
        String url = new WebViewService(context).buildUrl("http://127.0.0.1/web/page?b=2&a=1");
        // cpSign has to come first, because the parsing below treats everything before the first &
        // as the signature.
        assertTrue(url, url.startsWith("cpSign="));
        List<String> params = new ArrayList<String>();
        // Empty pairs are skipped, so a doubled or trailing & adds nothing.
        for (String pair : url.substring(url.indexOf('&') + 1).split("&")) {
            if (!pair.isEmpty()) {
                params.add(URLDecoder.decode(pair, "UTF-8"));
            }
        }
        // The signature covers the decoded pairs, sorted and joined with &.
        Collections.sort(params);
        assertTrue(params.toString(), params.containsAll(Arrays.asList("a=1", "b=2", "appId=10086", "cpId=900086",
            "hcrId=hcr-9", "sign=sign 9", "packageName=" + context.getPackageName())));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(keys.getPublic());
        // The signed text is the path without its leading slash, then the sorted parameter string,
        // then the cpId. For example: web/page + a=1&appId=10086&b=2&… + 900086.
        verifier.update(("web/page" + String.join("&", params) + "900086").getBytes("UTF-8"));
        // The value is URL-decoded before it is base64-decoded, because base64's + and / are
        // escaped in a URL.
        String cpSign = URLDecoder.decode(url.substring("cpSign=".length(), url.indexOf('&')), "UTF-8");
        assertTrue(verifier.verify(Base64.getDecoder().decode(cpSign)));
    }

    @Test
    public void fromJsonFillsNestedBeansListsAndMaps() throws Exception {
        StartupResponse response = new StartupResponse();
        // The reply mixes shapes. rtnCode is a string and timestamp a number. checkParam is null.
        // tabInfo and urlList are arrays of objects, with a string array nested inside. noticeMap
        // is a plain object and newVersion a nested bean.
        response.fromJson(new JSONObject("{\"rtnCode\":\"0\",\"timestamp\":1700000000000,\"checkParam\":null,"
            + "\"tabInfo\":[{\"tabId\":\"1\",\"statKey\":\"gift\",\"versioncode\":\"7\"}],"
            + "\"urlList\":[{\"domainType\":\"d\",\"keyValue\":[{\"key\":\"k\",\"values\":[\"u1\",\"u2\"]}]}],"
            + "\"noticeMap\":{\"isShowNotice\":1,\"noticeTitle\":\"T\"},"
            + "\"newVersion\":{\"versionName\":\"2.0\",\"releaseDate\":5}}"));
        StartupResponse.TabInfo tab = response.tabInfo_.get(0);
        StartupResponse.KeyValueInfo keyValue = response.urlList_.get(0).keyValue_.get(0);
        // Every field is joined into one string, so a single assertion shows all mismatches at
        // once. For example, values_ prints as the list [u1, u2], and the numeric isShowNotice
        // prints as 1.
        assertEquals("0 1700000000000 1 gift 7 d k [u1, u2] 1 T 2.0 5", response.rtnCode_ + " " + response.timestamp_
            + " " + tab.tabId_ + " " + tab.statKey_ + " " + tab.versioncode_ + " " + response.urlList_.get(0).domainType_
            + " " + keyValue.key_ + " " + keyValue.values_ + " " + response.noticeMap_.get("isShowNotice") + " "
            + response.noticeMap_.get("noticeTitle") + " " + response.newVersion_.versionName_ + " "
            + response.newVersion_.releaseDate_);
    }
}
