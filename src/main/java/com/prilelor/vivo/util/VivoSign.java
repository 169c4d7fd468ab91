/*
 * Copies an order and its role into a key-sorted field map and signs that map. Both go into the
 * VivoPayInfo it returns.
 */
package com.prilelor.vivo.util;

import com.vivo.unionsdk.open.VivoPayInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Builds vivo's pay request and signs it with Config.APP_KEY.
 */
public class VivoSign {

    /**
     * The map sorts its keys, which fixes the field order that sign depends on. Config.APP_ID and
     * the given openId go in beside the order and role fields.
     */
    public static VivoPayInfo createPayInfo(String openId, OrderBean order) {
        RoleInfoBean role = order.getRoleInfoBean();
        SortedMap<String, String> fields = new TreeMap<String, String>();
        fields.put("appId", Config.APP_ID);
        fields.put("cpOrderNumber", order.getCpOrderNumber());
        fields.put("extInfo", order.getExtInfo());
        fields.put("notifyUrl", order.getNotifyUrl());
        fields.put("orderAmount", order.getOrderAmount());
        fields.put("productName", order.getProductName());
        fields.put("productDesc", order.getProductDesc());
        fields.put("openId", openId);
        fields.put("balance", role.getBalance());
        fields.put("vip", role.getVip());
        fields.put("level", role.getRoleLevel());
        fields.put("party", role.getParty());
        fields.put("roleId", role.getRoleId());
        fields.put("roleName", role.getRoleName());
        fields.put("serverName", role.getServerName());
        // sign reads the same map that the pay info carries, so the signature covers exactly the
        // fields sent.
        return new VivoPayInfo(fields, sign(fields));
    }

    /**
     * MD5 of the non-empty fields as key=value pairs joined by '&' in key order, followed by '&'
     * and the MD5 of the app key.
     */
    private static String sign(SortedMap<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Null and empty values are skipped. With appId=7 and an empty extInfo, the text
            // starts "appId=7&" and has no extInfo pair.
            if (field.getValue() != null && field.getValue().length() > 0) {
                text.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
        }
        // The text keeps its trailing '&', so the key's hash follows directly after the last pair.
        return md5(text + md5(Config.APP_KEY));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // The signum 1 makes the digest non-negative, and %032x pads it with leading zeros to
            // 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Turns the checked exceptions of the digest lookup and encoding into an unchecked
            // one.
            throw new IllegalStateException(e);
        }
    }
}
