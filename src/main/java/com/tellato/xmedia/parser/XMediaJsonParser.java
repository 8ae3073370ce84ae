/*
 * Turns raw UTF-8 response bytes into typed result elements, with one public method per response
 * kind. Each method decodes the bytes, logs the text through APILogUtil.d, captures its target
 * type with a TypeToken and hands a fresh XMediaParser to parseWithResult, which runs the parse
 * and casts the element out. Some methods also copy tokens from the result into the static state
 * of XMediaApiUtil, so parsing a response can change the credentials later requests use. Malformed
 * JSON yields null, because XMediaParser catches syntax errors and leaves its element unset.
 */
package com.tellato.xmedia.parser;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tellato.xmedia.elements.ReturnATVElement;
import com.tellato.xmedia.elements.ReturnAppUpgradeElement;
import com.tellato.xmedia.elements.ReturnArticleElement;
import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.elements.ReturnGlobalSearchElement;
import com.tellato.xmedia.elements.ReturnIndustryElement;
import com.tellato.xmedia.elements.ReturnIntegralElement;
import com.tellato.xmedia.elements.ReturnMessageElement;
import com.tellato.xmedia.elements.ReturnMusicElement;
import com.tellato.xmedia.elements.ReturnPictureElement;
import com.tellato.xmedia.elements.ReturnSMSElement;
import com.tellato.xmedia.elements.ReturnShopElement;
import com.tellato.xmedia.elements.ReturnWeMediaElement;
import com.tellato.xmedia.requester.APILogUtil;
import com.tellato.xmedia.requester.XMediaApiUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * The only field is the log tag, so calls on one instance do not depend on earlier calls on that
 * instance, though some of them change the shared tokens in XMediaApiUtil.
 */
public class XMediaJsonParser {
    private static final String TAG = "XMediaJsonParser";

    /**
     * Runs the given parser on the text and returns its element cast to the caller's expected
     * type. The cast is unchecked, so the parser's Type must match T or a ClassCastException
     * appears at the caller's assignment. Callers pass a new parser each time, so a failed parse
     * returns null rather than an older element.
     */
    private <T> T parseWithResult(String json, XMediaParser<?> internalParser) {
        internalParser.parse(json);
        return (T) internalParser.getElement();
    }

    /**
     * Generic response parser that also stores a non-empty token as the user token and a non-empty
     * accessToken as the access token. A null or empty value leaves the previously stored one in
     * place. A null byte array throws NullPointerException from the String constructor, and that
     * exception is not caught here.
     */
    public ReturnDefaultElement parse(byte[] responseData) {
        String jsonStr = null;
        try {
            // Decoding names UTF-8 explicitly so the text does not depend on the device's default
            // charset.
            jsonStr = new String(responseData, "UTF-8");

            // The whole body is logged before parsing, so a reply that fails to parse still shows
            // up in the log.
            APILogUtil.d(TAG, jsonStr);

            // The anonymous TypeToken subclass keeps the element type so Gson knows which class to
            // build.
            Type type = new TypeToken<ReturnDefaultElement>() {
            }.getType();
            ReturnDefaultElement result = parseWithResult(jsonStr, new XMediaParser<ReturnDefaultElement>(type));
            if (result != null && !TextUtils.isEmpty(result.token)) {
                XMediaApiUtil.setUserToken(result.token);
            }
            // The two tokens are handled independently, so one response can update one token while
            // the other keeps its previous value.
            if (result != null && !TextUtils.isEmpty(result.accessToken)) {
                XMediaApiUtil.setAccessToken(result.accessToken);
            }

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same decode, log and parse steps as parse but stores no token; the typed parsers
     * below follow this pattern unless a comment says otherwise.
     */
    public ReturnAppUpgradeElement parseUpgradeReturn(byte[] responseData) {
        String jsonStr = null;

        try {
            jsonStr = new String(responseData, "UTF-8");

            APILogUtil.d(TAG, jsonStr);

            Type type = new TypeToken<ReturnAppUpgradeElement>() {
            }.getType();
            ReturnAppUpgradeElement result = parseWithResult(jsonStr, new XMediaParser<ReturnAppUpgradeElement>(type));
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ReturnGlobalSearchElement parseGlobalSearchReturn(byte[] responseData) {
        String jsonStr = null;

        try {
            jsonStr = new String(responseData, "UTF-8");

            APILogUtil.d(TAG, jsonStr);

            Type type = new TypeToken<ReturnGlobalSearchElement>() {
            }.getType();
            ReturnGlobalSearchElement result = parseWithResult(jsonStr, new XMediaParser<ReturnGlobalSearchElement>(type));
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ReturnIndustryElement parseIndustryReturn(byte[] responseData) {
        String jsonStr = null;

        try {
            jsonStr = new String(responseData, "UTF-8");

            APILogUtil.d(TAG, jsonStr);

            Type type = new TypeToken<ReturnIndustryElement>() {
            }.getType();
            ReturnIndustryElement result = parseWithResult(jsonStr, new XMediaParser<ReturnIndustryElement>(type));
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ReturnMusicElement parseMusicReturn(byte[] responseData) {
        String jsonStr = null;
        try {
            jsonStr = new String(responseData, "UTF-8");

            APILogUtil.d(TAG, jsonStr);

            Type type = new TypeToken<ReturnMusicElement>() {
            }.getType();
            ReturnMusicElement result = parseWithResult(jsonStr, new XMediaParser<ReturnMusicElement>(type));

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ReturnPictureElement parsePictureReturn(byte[] responseData) {
        String jsonStr = null;
        try {
            jsonStr = new String(responseData, "UTF-8");

            APILogUtil.d(TAG, jsonStr);

            Type type = new TypeToken<ReturnPictureElement>() {
            }.getType();
            ReturnPictureElement result = parseWithResult(jsonStr, new XMediaParser<ReturnPictureElement>(type));

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ReturnArticleElement parseArticleReturn(byte[] responseData) {
        String jsonStr = null;
        try {
            jsonStr = new String(responseData, "UTF-8");

            APILogUtil.d(TAG, jsonStr);

            Type type = new TypeToken<ReturnArticleElement>() {
            }.getType();
            ReturnArticleElement result = parseWithResult(jsonStr, new XMediaParser<ReturnArticleElement>(type));

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ReturnShopElement parseShopReturn(byte[] responseData) {
        String jsonStr = null;
        try {
            jsonStr = new String(responseData, "UTF-8");

            APILogUtil.d(TAG, jsonStr);

            Type type = new TypeToken<ReturnShopElement>() {
            }.getType();
            ReturnShopElement result = parseWithResult(jsonStr, new XMediaParser<ReturnShopElement>(type));

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ReturnSMSElement parseSMSReturn(byte[] responseData) {
        String jsonStr = null;
        try {
            jsonStr = new String(responseData, "UTF-8");

            APILogUtil.d(TAG, jsonStr);

            Type type = new TypeToken<ReturnSMSElement>() {
            }.getType();
            ReturnSMSElement result = parseWithResult(jsonStr, new XMediaParser<ReturnSMSElement>(type));

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the other typed parsers, this one also stores a non-empty token as the user token,
     * and it leaves the access token untouched.
     */
    public ReturnWeMediaElement parseWeMediaReturn(byte[] responseData) {
        String jsonStr = null;
        try {
            jsonStr = new String(responseData, "UTF-8");

            APILogUtil.d(TAG, jsonStr);

            Type type = new TypeToken<ReturnWeMediaElement>() {
            }.getType();
            ReturnWeMediaElement result = parseWithResult(jsonStr, new XMediaParser<ReturnWeMediaElement>(type));
            if (result != null && !TextUtils.isEmpty(result.token)) {
                XMediaApiUtil.setUserToken(result.token);
            }

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ReturnIntegralElement parseIntegralReturn(byte[] responseData) {
        String jsonStr = null;
        try {
            jsonStr = new String(responseData, "UTF-8");

            APILogUtil.d(TAG, jsonStr);

            Type type = new TypeToken<ReturnIntegralElement>() {
            }.getType();
            ReturnIntegralElement result = parseWithResult(jsonStr, new XMediaParser<ReturnIntegralElement>(type));

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ReturnMessageElement parseMessageReturn(byte[] responseData) {
        String jsonStr = null;
        try {
            jsonStr = new String(responseData, "UTF-8");

            APILogUtil.d(TAG, jsonStr);

            Type type = new TypeToken<ReturnMessageElement>() {
            }.getType();
            ReturnMessageElement result = parseWithResult(jsonStr, new XMediaParser<ReturnMessageElement>(type));

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ReturnATVElement parseATVReturn(byte[] responseData) {
        String jsonStr = null;
        try {
            jsonStr = new String(responseData, "UTF-8");

            APILogUtil.d(TAG, jsonStr);

            Type type = new TypeToken<ReturnATVElement>() {
            }.getType();
            ReturnATVElement result = parseWithResult(jsonStr, new XMediaParser<ReturnATVElement>(type));

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Login variant: the user token is stored only when autoLogin is true. Unlike parse, neither
     * token is checked for emptiness, so a result whose token or accessToken is null or empty
     * overwrites the stored value with it.
     */
    public ReturnDefaultElement parseLoginRel(byte[] responseData, boolean autoLogin) {
        String jsonStr = null;
        try {
            jsonStr = new String(responseData, "UTF-8");

            APILogUtil.d(TAG, jsonStr);

            Type type = new TypeToken<ReturnDefaultElement>() {
            }.getType();
            // The login reply reuses the ReturnDefaultElement shape that parse reads.
            ReturnDefaultElement result = parseWithResult(jsonStr, new XMediaParser<ReturnDefaultElement>(type));
            if (result != null && autoLogin) {
                XMediaApiUtil.setUserToken(result.token);
            }
            if (result != null) {
                // Runs whenever parsing produced a result, whatever the value of autoLogin.
                XMediaApiUtil.setAccessToken(result.accessToken);
            }

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
