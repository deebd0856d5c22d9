/*
 * sign produces the hash, and mapToSignedXml embeds it as an extra sign field in the xml. xmlToMap
 * parses a flat reply back into a map. Because sign skips any existing sign entry, such a map can
 * be passed back to sign unchanged and the result compared with its own sign value.
 */
package com.obdara.app.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * WeChat Pay (v2) signing: MD5 of the non-empty fields as sorted k=v pairs joined by "&", with
 * "&key=KEY" appended, in upper case; orders and replies travel as flat xml.
 */
public class SignUtils {

    /**
     * TreeMap orders keys by String.compareTo, which is plain ASCII order for ASCII keys. Example:
     * {b=2, a=1, c=""} with key K is hashed as "a=1&b=2&key=K", since the empty c is skipped.
     */
    public static String sign(Map<String, String> data, String key) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(data).entrySet()) {
            String value = entry.getValue();
            if (!entry.getKey().equals("sign") && value != null && !value.isEmpty()) {
                sb.append(entry.getKey()).append('=').append(value).append('&');
            }
        }
        sb.append("key=").append(key);
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        // Signum 1 makes the digest a positive number, and %032x pads with zeros so a digest with
        // leading zero bytes still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest)).toUpperCase();
    }

    /**
     * The fields plus their sign as &lt;xml&gt;&lt;k&gt;v&lt;/k&gt;...&lt;/xml&gt;.
     */
    public static String mapToSignedXml(Map<String, String> data, String key) throws Exception {
        // The sign comes from the original data, while the xml also carries fields that sign
        // skips, such as empty values.
        Map<String, String> signed = new TreeMap<>(data);
        signed.put("sign", sign(data, key));
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            // CDATA lets values contain & and < without escaping.
            xml.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
                    .append("]]></").append(entry.getKey()).append('>');
        }
        return xml.append("</xml>").toString();
    }

    /**
     * Reads only the direct element children of the root; whitespace between them is skipped by
     * the node type check. getTextContent returns CDATA contents unwrapped, and a repeated tag
     * keeps its last value.
     */
    public static Map<String, String> xmlToMap(String xml) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Map<String, String> data = new HashMap<>();
        NodeList nodes = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                data.put(node.getNodeName(), node.getTextContent());
            }
        }
        return data;
    }
}
