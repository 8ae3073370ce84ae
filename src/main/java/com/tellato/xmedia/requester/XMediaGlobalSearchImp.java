/*
 * Runs search requests against the server and parses each reply into a ReturnGlobalSearchElement
 * with XMediaJsonParser.parseGlobalSearchReturn. Each method gets its endpoint from XMediaApiUtil
 * and posts a JSON body that starts with the device MAC. Result codes 6000, 6001 and 6002 are
 * handled by refreshing the token through APITokenUtils and running the same method once more.
 * This class has its own per-thread RETRYING flag, separate from the device requester's, and all
 * four methods here share it.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnGlobalSearchElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class XMediaGlobalSearchImp {

  private final static String TAG = "XMediaGlobalSearchImp";

  /**
   * Set on the current thread while a request is repeated after a token refresh.
   */
  private static final ThreadLocal<Boolean> RETRYING = new ThreadLocal<>();

  /**
   * Paged search within one content type. Example: pageSize 20 and page 2 go into the body as the
   * JSON numbers 20 and 2, next to mac and the type and keyword strings.
   */
  public ReturnGlobalSearchElement search(String type, int pageSize, int page, String keyword) {
    ReturnGlobalSearchElement returnElement = new ReturnGlobalSearchElement();

    String address = XMediaApiUtil.getGlobalSearchAPIAddress();
    String errMsg = "";

    if (!TextUtils.isEmpty(address)) {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("mac",
            XMediaAPIManager.newInstance().getDeviceMac());
        jsonObject.put("type",
            type);
        jsonObject.put("pageSize",
            pageSize);
        jsonObject.put("page",
            page);
        // A null keyword drops the key from the body instead of sending JSON null.
        jsonObject.put("keyword", keyword);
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
        // Uses the search parser. Its result may be null, and a null is returned to the caller
        // unchanged.
        returnElement = parser.parseGlobalSearchReturn(resultBytes);

        if (returnElement == null) {
          return returnElement;
        }
        int resultCode = returnElement.resultCode;
        // 令牌相关错误码：重新获取令牌，成功则重试请求
        if ((resultCode == 6000 ||
            resultCode == 6001 || resultCode == 6002) && RETRYING.get() == null) {
          int res = APITokenUtils.getInstance().getToken();
          // Only a refresh result of 0 leads to the single repeat; the flag stays set until the
          // repeat returns or throws.
          if (res == 0) {
            RETRYING.set(Boolean.TRUE);
            try {
              return search(type, pageSize, page, keyword);
            } finally {
              RETRYING.remove();
            }
          } else {
            // A failed refresh keeps the parsed element but reports the refresh code.
            returnElement.resultCode = res;
          }
        }
        return returnElement;
      } else {
        errMsg = "global search fail";
      }
    } else {
      errMsg = "getGlobalSearchAPIAddress fail";
    }
    // Reached only when the address is empty or no response bytes came back.
    APILogUtil.e(TAG, errMsg);

    return returnElement;
  }

  /**
   * Overload that searches by keyword within the label given by labelId, using its own endpoint;
   * the repeat calls this same two-argument overload.
   */
  public ReturnGlobalSearchElement search(String keyword, String labelId) {
    ReturnGlobalSearchElement returnElement = new ReturnGlobalSearchElement();

    String address = XMediaApiUtil.getGlobalSearchByLabelAPIAddress();
    String errMsg = "";

    if (!TextUtils.isEmpty(address)) {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("mac",
            XMediaAPIManager.newInstance().getDeviceMac());
        jsonObject.put("keyword", keyword);
        jsonObject.put("labelId", labelId);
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
        returnElement = parser.parseGlobalSearchReturn(resultBytes);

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
              // The repeat sees the flag set, so a second token error is returned as is.
              return search(keyword, labelId);
            } finally {
              RETRYING.remove();
            }
          } else {
            returnElement.resultCode = res;
          }
        }
        return returnElement;
      } else {
        errMsg = "global search by label fail";
      }
    } else {
      errMsg = "getGlobalSearchByLabelAPIAddress fail";
    }
    APILogUtil.e(TAG, errMsg);

    return returnElement;
  }

  /**
   * Fetches the label list using only the device MAC; the reply is parsed into the same element
   * type as the searches.
   */
  public ReturnGlobalSearchElement searchLabel() {
    ReturnGlobalSearchElement returnElement = new ReturnGlobalSearchElement();

    String address = XMediaApiUtil.getGlobalSearchLabelAPIAddress();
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
        returnElement = parser.parseGlobalSearchReturn(resultBytes);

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
              // Runs once more after a successful refresh; the finally clears the flag whatever
              // the outcome.
              return searchLabel();
            } finally {
              RETRYING.remove();
            }
          } else {
            returnElement.resultCode = res;
          }
        }
        return returnElement;
      } else {
        errMsg = "global search label fail";
      }
    } else {
      errMsg = "getGlobalSearchLabelAPIAddress fail";
    }
    APILogUtil.e(TAG, errMsg);

    return returnElement;
  }

  /**
   * Like the paged search, but keyed by specificType and sent to its own endpoint.
   */
  public ReturnGlobalSearchElement searchSpecific(String specificType,
                                                  int pageSize, int page, String keyword) {
    ReturnGlobalSearchElement returnElement = new ReturnGlobalSearchElement();

    String address = XMediaApiUtil.getGlobalSearchSpecificAPIAddress();
    String errMsg = "";

    if (!TextUtils.isEmpty(address)) {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("mac",
            XMediaAPIManager.newInstance().getDeviceMac());
        jsonObject.put("specificType",
            specificType);
        jsonObject.put("pageSize",
            pageSize);
        jsonObject.put("page",
            page);
        jsonObject.put("keyword", keyword);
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
        returnElement = parser.parseGlobalSearchReturn(resultBytes);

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
              // All four arguments are passed unchanged, so the repeat asks for the same page.
              return searchSpecific(specificType, pageSize, page, keyword);
            } finally {
              RETRYING.remove();
            }
          } else {
            // The caller sees the refresh code instead of the token error code.
            returnElement.resultCode = res;
          }
        }
        return returnElement;
      } else {
        errMsg = "global specific search fail";
      }
    } else {
      errMsg = "getGlobalSearchSpecificAPIAddress fail";
    }
    APILogUtil.e(TAG, errMsg);

    return returnElement;
  }
}
