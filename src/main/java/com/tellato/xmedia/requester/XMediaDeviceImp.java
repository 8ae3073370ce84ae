/*
 * Sends device requests to the server as JSON POST bodies and turns each reply into a
 * ReturnDefaultElement. Every public method follows the same path. It looks up an endpoint address
 * from XMediaApiUtil, builds a JSON body (the device MAC from XMediaAPIManager, plus any
 * arguments), posts it with an XMediaHttpUtil carrying the current user token, and parses the
 * reply bytes with XMediaJsonParser. When the parsed result code is 6000, 6001 or 6002, the method
 * asks APITokenUtils for a new token and, if that succeeds, calls itself once more with the same
 * arguments. All methods share the static per-thread RETRYING flag, which stops that second call
 * from refreshing again.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class XMediaDeviceImp {

  private final static String TAG = "XMediaDeviceImp";

  /**
   * Set on the current thread while a request is repeated after a token refresh.
   */
  private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();

  /**
   * Posts the device MAC to the heartbeat endpoint. The result takes one of four forms: the empty
   * new element when the address is empty, the body cannot be built or no bytes come back; null
   * when the parser yields null; the parsed element; or the parsed element with its resultCode
   * replaced by a failed refresh code.
   */
  public ReturnDefaultElement detectHeartbeat() {
    // Default result for the early exits; it is replaced only once response bytes arrive.
    ReturnDefaultElement returnElement = new ReturnDefaultElement();

    String address = XMediaApiUtil.getDeviceHeartbeatAPIAddress();
    String errMsg = "";

    // An empty or null address skips the request and falls through to the shared log-and-return at
    // the end.
    if (!TextUtils.isEmpty(address)) {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("mac",
            XMediaAPIManager.newInstance().getDeviceMac());
      } catch (JSONException e) {
        errMsg = "Exception:" + e.getMessage();
        APILogUtil.e(TAG, errMsg);
        // Returns here directly, so this failure is logged once and not again at the end.
        return returnElement;
      }
      String json = jsonObject.toString();

      byte[] resultBytes = null;
      // The token is read on every call, so the repeat after a refresh builds a new XMediaHttpUtil
      // with whatever getUserToken returns at that point.
      XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
      // getBytes() with no charset uses the platform default, which on Android is UTF-8.
      resultBytes = httpUtil.postJsonToServer(address, json.getBytes());

      // A null here means the post gave no body; the element stays the empty default and the
      // failure is logged below.
      if (resultBytes != null) {
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(resultBytes);

        // A null parse goes straight to the caller with no logging, so callers must check for null
        // as well as the result code.
        if (returnElement == null) {
          return returnElement;
        }
        int resultCode = returnElement.resultCode;
        // 令牌相关错误码：重新获取令牌，成功则重试请求
        if ((resultCode == 6000 ||
            resultCode == 6001 || resultCode == 6002) && RETRYING.get() == null) {
          // A refresh result of 0 reruns the whole request from the start, once. If that repeat
          // also gets one of these codes, its element is returned as is.
          int res = APITokenUtils.getInstance().getToken();
          // Example: the first post returns 6001 and getToken returns 0, so the flag is set and
          // detectHeartbeat runs again. If the repeat returns 6002, its own check sees the flag
          // and returns that element. The finally then clears the flag, so the next request on
          // this thread may refresh again.
          if (res == 0) {
            RETRYING.set(Boolean.TRUE);
            try {
              return detectHeartbeat();
            } finally {
              // Removing the flag in finally also clears it when the repeat throws, so later
              // requests on this thread can still refresh.
              RETRYING.remove();
            }
          } else {
            // A non-zero refresh result overwrites the server's code, so the caller sees the
            // refresh failure instead of 6000, 6001 or 6002.
            returnElement.resultCode = res;
          }
        }
        return returnElement;
      } else {
        errMsg = "get http result fail.";
      }
    } else {
      errMsg = "getDeviceHeartbeatAPIAddress fail";
    }
    // Reached only for an empty address or a null response; every other path has already returned.
    APILogUtil.e(TAG, errMsg);

    return returnElement;
  }

  /**
   * Posts the device MAC to the login list endpoint; the retry handling and the possible results
   * match detectHeartbeat.
   */
  public ReturnDefaultElement getLoginDevices() {
    ReturnDefaultElement returnElement = new ReturnDefaultElement();

    String address = XMediaApiUtil.getDeviceLoginListAPIAddress();
    String errMsg = "";

    if (!TextUtils.isEmpty(address)) {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("mac",
            XMediaAPIManager.newInstance().getDeviceMac());
      } catch (JSONException e) {
        errMsg = "Exception:" + e.getMessage();
        APILogUtil.e(TAG, errMsg);
        return returnElement;
      }
      String json = jsonObject.toString();

      byte[] resultBytes = null;
      XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
      resultBytes = httpUtil.postJsonToServer(address, json.getBytes());

      if (resultBytes != null) {
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(resultBytes);

        if (returnElement == null) {
          return returnElement;
        }
        int resultCode = returnElement.resultCode;
        if ((resultCode == 6000 ||
            resultCode == 6001 || resultCode == 6002) && RETRYING.get() == null) {
          int res = APITokenUtils.getInstance().getToken();
          if (res == 0) {
            RETRYING.set(Boolean.TRUE);
            try {
              // The flag is set before this call, so one call to getLoginDevices makes at most two
              // posts.
              return getLoginDevices();
            } finally {
              RETRYING.remove();
            }
          } else {
            // The parsed element is kept, but its code now reports the failed refresh.
            returnElement.resultCode = res;
          }
        }
        return returnElement;
      } else {
        errMsg = "get http result fail.";
      }
    } else {
      errMsg = "getDeviceLoginListAPIAddress fail";
    }
    APILogUtil.e(TAG, errMsg);

    return returnElement;
  }

  /**
   * Asks the server to remove the login entry identified by terminalId for this device MAC.
   */
  public ReturnDefaultElement removeLoginDevice(String terminalId) {
    ReturnDefaultElement returnElement = new ReturnDefaultElement();

    String address = XMediaApiUtil.getDeviceRemoveByIdAPIAddress();
    String errMsg = "";

    if (!TextUtils.isEmpty(address)) {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("mac",
            XMediaAPIManager.newInstance().getDeviceMac());
        // Android's JSONObject.put removes the key when the value is null, so a null terminalId
        // sends a body with only mac.
        jsonObject.put("terminalId",
            terminalId);
      } catch (JSONException e) {
        errMsg = "Exception:" + e.getMessage();
        APILogUtil.e(TAG, errMsg);
        return returnElement;
      }
      String json = jsonObject.toString();

      byte[] resultBytes = null;
      XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
      resultBytes = httpUtil.postJsonToServer(address, json.getBytes());

      if (resultBytes != null) {
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(resultBytes);

        if (returnElement == null) {
          return returnElement;
        }
        int resultCode = returnElement.resultCode;
        if ((resultCode == 6000 ||
            resultCode == 6001 || resultCode == 6002) && RETRYING.get() == null) {
          int res = APITokenUtils.getInstance().getToken();
          if (res == 0) {
            RETRYING.set(Boolean.TRUE);
            try {
              // The same terminalId is passed again, so the repeated post sends the same body,
              // possibly with a newer token.
              return removeLoginDevice(terminalId);
            } finally {
              RETRYING.remove();
            }
          } else {
            returnElement.resultCode = res;
          }
        }
        return returnElement;
      } else {
        errMsg = "get http result fail.";
      }
    } else {
      errMsg = "getDeviceRemoveByIdAPIAddress fail";
    }
    APILogUtil.e(TAG, errMsg);

    return returnElement;
  }


  /**
   * Sends mac, terminalId and terminalName to the rename endpoint; a null name or id leaves that
   * key out of the body.
   */
  public ReturnDefaultElement renameLoginDevice(String terminalId,
                                                String terminalName) {
    ReturnDefaultElement returnElement = new ReturnDefaultElement();

    String address = XMediaApiUtil.getDeviceRenameByIdAPIAddress();
    String errMsg = "";

    if (!TextUtils.isEmpty(address)) {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("mac",
            XMediaAPIManager.newInstance().getDeviceMac());
        jsonObject.put("terminalId",
            terminalId);
        jsonObject.put("terminalName",
            terminalName);
      } catch (JSONException e) {
        errMsg = "Exception:" + e.getMessage();
        APILogUtil.e(TAG, errMsg);
        return returnElement;
      }
      String json = jsonObject.toString();

      byte[] resultBytes = null;
      XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
      resultBytes = httpUtil.postJsonToServer(address, json.getBytes());

      if (resultBytes != null) {
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(resultBytes);

        if (returnElement == null) {
          return returnElement;
        }
        int resultCode = returnElement.resultCode;
        if ((resultCode == 6000 ||
            resultCode == 6001 || resultCode == 6002) && RETRYING.get() == null) {
          int res = APITokenUtils.getInstance().getToken();
          if (res == 0) {
            RETRYING.set(Boolean.TRUE);
            try {
              // Both arguments are passed through unchanged, so the repeat renames the same entry
              // to the same name.
              return renameLoginDevice(terminalId, terminalName);
            } finally {
              RETRYING.remove();
            }
          } else {
            returnElement.resultCode = res;
          }
        }
        return returnElement;
      } else {
        errMsg = "get http result fail.";
      }
    } else {
      errMsg = "getDeviceRenameByIdAPIAddress fail";
    }
    APILogUtil.e(TAG, errMsg);

    return returnElement;
  }

  /**
   * Posts the device MAC to the screen info endpoint. Only the message logged for a null response
   * differs from the other device calls.
   */
  public ReturnDefaultElement getScreenInfo() {
    ReturnDefaultElement returnElement = new ReturnDefaultElement();

    String address = XMediaApiUtil.getScreenInfoAPIAddress();
    String errMsg = "";

    if (!TextUtils.isEmpty(address)) {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("mac",
            XMediaAPIManager.newInstance().getDeviceMac());
      } catch (JSONException e) {
        errMsg = "Exception:" + e.getMessage();
        APILogUtil.e(TAG, errMsg);
        return returnElement;
      }
      String json = jsonObject.toString();

      byte[] resultBytes = null;
      XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
      resultBytes = httpUtil.postJsonToServer(address, json.getBytes());

      if (resultBytes != null) {
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(resultBytes);

        if (returnElement == null) {
          return returnElement;
        }
        int resultCode = returnElement.resultCode;
        if ((resultCode == 6000 ||
            resultCode == 6001 || resultCode == 6002) && RETRYING.get() == null) {
          int res = APITokenUtils.getInstance().getToken();
          if (res == 0) {
            RETRYING.set(Boolean.TRUE);
            try {
              // The repeat runs with the flag set, so a second token error is returned to the
              // caller as is.
              return getScreenInfo();
            } finally {
              RETRYING.remove();
            }
          } else {
            returnElement.resultCode = res;
          }
        }
        return returnElement;
      } else {
        errMsg = "get screen info fail.";
      }
    } else {
      errMsg = "getScreenInfoAPIAddress fail";
    }
    APILogUtil.e(TAG, errMsg);

    return returnElement;
  }

  /**
   * Posts the device MAC to the reduce screen endpoint, with the same single retry after a
   * successful token refresh.
   */
  public ReturnDefaultElement reduceScreen() {
    ReturnDefaultElement returnElement = new ReturnDefaultElement();

    String address = XMediaApiUtil.getReduceScreenAPIAddress();
    String errMsg = "";

    if (!TextUtils.isEmpty(address)) {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("mac",
            XMediaAPIManager.newInstance().getDeviceMac());
      } catch (JSONException e) {
        errMsg = "Exception:" + e.getMessage();
        APILogUtil.e(TAG, errMsg);
        return returnElement;
      }
      String json = jsonObject.toString();

      byte[] resultBytes = null;
      XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
      resultBytes = httpUtil.postJsonToServer(address, json.getBytes());

      if (resultBytes != null) {
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(resultBytes);

        if (returnElement == null) {
          return returnElement;
        }
        int resultCode = returnElement.resultCode;
        if ((resultCode == 6000 ||
            resultCode == 6001 || resultCode == 6002) && RETRYING.get() == null) {
          int res = APITokenUtils.getInstance().getToken();
          if (res == 0) {
            RETRYING.set(Boolean.TRUE);
            try {
              return reduceScreen();
            } finally {
              RETRYING.remove();
            }
          } else {
            // The caller gets the refresh code in place of the token error.
            returnElement.resultCode = res;
          }
        }
        return returnElement;
      } else {
        errMsg = "reduce screen fail.";
      }
    } else {
      errMsg = "getReduceScreenAPIAddress fail";
    }
    APILogUtil.e(TAG, errMsg);

    return returnElement;
  }

  /**
   * Unlike the other methods here, the body holds only restartTime, set to duration, and has no
   * mac field.
   */
  public ReturnDefaultElement restartDevice(String duration) {
    ReturnDefaultElement returnElement = new ReturnDefaultElement();

    String address = XMediaApiUtil.getRestartDeviceAPIAddress();
    String errMsg = "";

    if (!TextUtils.isEmpty(address)) {
      // The requested duration is logged only once an address has been found, before the body is
      // built.
      APILogUtil.d(TAG, "restartDevice==>" + duration);
      JSONObject jsonObject = new JSONObject();
      try {
        // duration is stored as a string, so the server receives a JSON string and not a number; a
        // null duration gives an empty object.
        jsonObject.put("restartTime",
            duration);
      } catch (JSONException e) {
        errMsg = "Exception:" + e.getMessage();
        APILogUtil.e(TAG, errMsg);
        return returnElement;
      }
      String json = jsonObject.toString();

      byte[] resultBytes = null;
      XMediaHttpUtil httpUtil = new XMediaHttpUtil(XMediaApiUtil.getUserToken());
      resultBytes = httpUtil.postJsonToServer(address, json.getBytes());

      if (resultBytes != null) {
        XMediaJsonParser parser = new XMediaJsonParser();
        returnElement = parser.parse(resultBytes);

        if (returnElement == null) {
          return returnElement;
        }
        int resultCode = returnElement.resultCode;
        if ((resultCode == 6000 ||
            resultCode == 6001 || resultCode == 6002) && RETRYING.get() == null) {
          int res = APITokenUtils.getInstance().getToken();
          if (res == 0) {
            RETRYING.set(Boolean.TRUE);
            try {
              // The repeat sends the same duration.
              return restartDevice(duration);
            } finally {
              RETRYING.remove();
            }
          } else {
            returnElement.resultCode = res;
          }
        }
        return returnElement;
      } else {
        errMsg = "post restart device fail.";
      }
    } else {
      errMsg = "getRestartDeviceAPIAddress fail";
    }
    // Logs only the empty-address and null-response cases.
    APILogUtil.e(TAG, errMsg);

    return returnElement;
  }
}
