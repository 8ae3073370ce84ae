/*
 * Turns a raw UTF-8 response into a ReturnADElement. resultCode and description are read with
 * org.json. An optional body string is Base64-decoded, decrypted, unwrapped, then parsed by a
 * Gson-backed ADXMediaParser into ElementADInfo. A non-empty sign in that detail is passed to
 * ADXMediaApiUtil.setDeviceSign as a side effect.
 */
package com.tellato.xmedia.parser;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tellato.xmedia.elements.ElementADInfo;
import com.tellato.xmedia.elements.ReturnADElement;
import com.tellato.xmedia.requester.ADAPILogUtil;
import com.tellato.xmedia.requester.ADXMediaApiUtil;
import com.alnora.crypto.keys.CryptoUtil;
import com.alnora.crypto.keys.RsaDecryptor;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ADXMediaJsonParser {
	private static final String TAG = "XMediaJsonParser";

	/**
	 * Returns whatever the parser holds after parsing, which is null when Gson rejected the text.
	 * The cast to T is unchecked.
	 */
	private <T> T parseWithResult(String json, ADXMediaParser<?> parser) {
		parser.parse(json);
		return (T) parser.getElement();
	}

    public ReturnADElement parseADReturn(byte[] data) {
        try {
            String json = new String(data, "UTF-8");
            ADAPILogUtil.d(TAG, json);

            ReturnADElement resultElement = new ReturnADElement();
            JSONObject object = new JSONObject(json);

            // A missing resultCode or description makes the whole result null, and a non-numeric
            // resultCode makes getInt throw, also ending in null.
            if(object.has("resultCode")) {
                resultElement.resultCode = object.getInt("resultCode");
            } else {
                return null;
            }

            if(object.has("description")) {
                resultElement.description = object.getString("description");
            } else {
                return null;
            }

            if(object.has("body")) {
                String bodyAfterEncryption = object.getString("body");
                // An empty body returns the element without setting adDetail.
                if(TextUtils.isEmpty(bodyAfterEncryption)){
                    return resultElement;
                }

                // the body arrives encoded and encrypted
                byte[] decodeBytes = CryptoUtil.decodeBase64(bodyAfterEncryption);
                // Any exception in this decode, decrypt and unwrap chain falls to the final catch,
                // so the caller gets null and loses the resultCode already read.
                byte[] unwrapBytes = CryptoUtil.unwrap(RsaDecryptor.decrypt(decodeBytes));

                String bodyText = new String(unwrapBytes, "UTF-8");
                ADAPILogUtil.d(TAG, bodyText);

                resultElement.adDetail = new ElementADInfo();

                Type type = new TypeToken<ElementADInfo>() {
                }.getType();
                resultElement.adDetail = parseWithResult(bodyText, new ADXMediaParser<ElementADInfo>(type));

                // adDetail is null here if Gson failed; an empty sign skips setDeviceSign.
                if (resultElement.adDetail != null && !TextUtils.isEmpty(resultElement.adDetail.sign)) {
                    ADXMediaApiUtil.setDeviceSign(resultElement.adDetail.sign);
                }
            }
            return resultElement;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
