/*
 * Holds the merchant values given through setPARTNER and turns them, with one order's id, kind and
 * amount, into the quoted key=value text Alipay's PayTask takes. OrderStr signs that exact text
 * with the RSA private key and appends the URL-encoded signature; setPARTNER must be called first,
 * or the defaults are used.
 */
package com.lorbetec.aplipay;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Builds the signed order text that Alipay's PayTask takes: the merchant keys come from the
 * backend, the order from the cashier.
 */
public class AplipayConfig {

    private String partner = "";
    private String seller = "";
    private String rsaPrivate = "";
    private String rsaPublic = "";
    private String notifyUrl = "";

    public void setPARTNER(String partner, String seller, String rsaPrivate, String rsaPublic, String notifyUrl) {
        this.partner = partner;
        this.seller = seller;
        this.rsaPrivate = rsaPrivate;
        this.rsaPublic = rsaPublic;
        this.notifyUrl = notifyUrl;
    }

    /** The order info for order wmrid of the given kind and amount, with its RSA signature. */
    public String OrderStr(String wmrid, String paytype, String allcost) {
        // Each value sits between double quotes; e.g. wmrid "123" and allcost "9.90" give
        // out_trade_no="123" and total_fee="9.90".
        String info = "partner=\"" + partner + "\""
                + "&seller_id=\"" + seller + "\""
                + "&out_trade_no=\"" + wmrid + "\""
                + "&subject=\"" + paytype + "\""
                + "&body=\"" + paytype + "\""
                + "&total_fee=\"" + allcost + "\""
                + "&notify_url=\"" + notifyUrl + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"";
        try {
            // The signature covers exactly the text built above, so sign and sign_type are
            // appended only after signing; URL encoding turns Base64's +, / and = into escapes.
            String sign = URLEncoder.encode(sign(info), "UTF-8");
            return info + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        } catch (GeneralSecurityException | IllegalArgumentException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // On a bad key or a signing error the text goes back without sign or sign_type.
            return info;
        }
    }

    private String sign(String content) throws GeneralSecurityException, UnsupportedEncodingException {
        // rsaPrivate must be a Base64 PKCS#8 key; Base64.decode throws IllegalArgumentException on
        // bad Base64, which OrderStr catches.
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(rsaPrivate, Base64.DEFAULT)));
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initSign(key);
        signature.update(content.getBytes("UTF-8"));
        // NO_WRAP keeps the signature on one line with no line breaks.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
