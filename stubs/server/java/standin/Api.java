// A stand-in for the app's API server: the /api/v1/ paths the app calls and the state behind them, written for these tests.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.LongSupplier;

/**
 * Accounts, sessions, verification codes, favourites, play history, read messages, screens and
 * entitlements live in memory; the catalogue comes from the data file. Nothing is ever bought
 * here: only {@link #grant} gives a user a product, content or channel.
 */
final class Api {

    static final long CODE_TTL = 5 * 60 * 1000L;
    /** A screen counts while its last heartbeat (sent every three minutes) is this recent. */
    static final long SCREEN_WINDOW = 7 * 60 * 1000L;
    /** Most seconds a title, episode, trailer, trial or catch-up runs; a channel runs this long past the still-watching limit. */
    static final int MEDIA_CAP = 5 * 60;

    /** Paths that take any X-token: they make, end or renew a session. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "auth/login", "auth/register", "auth/logout", "member/refresh/token"));

    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");

    private final JsonObject data;
    private final LongSupplier clock;
    /** How long a sign-in lasts: the data's tokenMinutes. */
    private final long tokenTtl;
    private final List<JsonObject> contents;
    private final List<JsonObject> channels;
    private final List<JsonObject> products;
    private final List<JsonObject> categories;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // account -> {code, expiry}
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, Set<String>> readMessages = new HashMap<>();
    private final Map<String, String> playCodes = new HashMap<>(); // playCode -> content id
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1001;

    static final class User {
        String password;
        JsonObject info;
        final Map<String, Long> grants = new LinkedHashMap<>();
        final Map<String, List<String>> favourites = new HashMap<>(); // type -> ids, oldest first
        final Map<String, JsonObject> history = new LinkedHashMap<>(); // assetId -> entry, oldest first
        final Map<String, Long> screens = new HashMap<>(); // mac -> last heartbeat
        final Map<String, String> ratings = new HashMap<>();
        int wrongPasswords;
    }

    static final class Session {
        User user;
        String token;
        String accessToken;
        String mac;
        long expires;
    }

    /** One request: its body, its signed-in user (or null), raw token and device. */
    static final class Req {
        final JsonObject body;
        final Session session;
        final User user;
        final String token;
        final String mac;

        Req(JsonObject body, Session session, String token, String mac) {
            this.body = body;
            this.session = session;
            this.user = session == null ? null : session.user;
            this.token = token;
            this.mac = mac;
        }

        String str(String key) {
            return Api.str(body, key);
        }

        int num(String key, int otherwise) {
            return Api.num(body, key, otherwise);
        }

        User need() {
            if (user == null) {
                throw new Fail(1009, "sign in first");
            }
            return user;
        }
    }

    /** Ends a request with a non-zero resultCode. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String text) {
            super(text, null, false, false);
            this.code = code;
        }
    }

    Api(JsonObject data, LongSupplier clock) {
        this.data = data;
        this.clock = clock;
        tokenTtl = num(data, "tokenMinutes", 120) * 60 * 1000L;
        contents = objects(data.get("contents"));
        channels = objects(data.get("channels"));
        products = objects(data.get("products"));
        categories = objects(data.get("categories"));
        // accounts registered from the start, then given their own plan
        for (JsonObject account : objects(data.get("accounts"))) {
            register(new Req(account, null, "", ""));
            JsonObject info = users.get(str(account, "username")).info;
            info.add("payPlan", account.get("payPlan"));
            info.add("isAd", account.get("isAd"));
        }
    }

    synchronized JsonObject handle(String path, JsonObject body, String token, String mac) {
        Session session = null;
        if (!token.isEmpty() && !OPEN.contains(path)) {
            session = sessions.get(token);
            if (session == null) {
                return result(6000, "unknown token");
            }
            if (session.expires < clock.getAsLong()) {
                sessions.remove(token);
                return result(6005, "token expired");
            }
        }
        try {
            return dispatch(path, new Req(body, session, token, mac));
        } catch (Fail fail) {
            return result(fail.code, fail.getMessage());
        }
    }

    private JsonObject dispatch(String path, Req r) {
        switch (path) {
            // account
            case "auth/register": return register(r);
            case "auth/login": return login(r);
            case "auth/logout": return logout(r);
            case "generate/verificationCode": return generateCode(r);
            case "checkCode": return checkCode(r);
            case "member/update/password": return updatePassword(r);
            case "member/info": return memberInfo(r);
            case "member/refresh/token": return refreshToken(r);
            case "member/parentcontrol/report": r.need(); return ok();
            case "parentControl/change": r.need().info.addProperty("parentControlUsed", String.valueOf(r.num("status", 0))); return ok();
            // config
            case "sys/info": return ok("sysInfo", data.get("sysInfo"));
            case "sys/linkInfo": return ok("linkInfo", data.get("linkInfo"));
            case "sys/help": return ok("help", data.get("help"));
            case "sys/quality": return ok("qualitys", data.get("qualitys"));
            case "startup/animation": return ok("animation", data.get("animation"));
            case "heartbeat": return heartbeat(r);
            case "upgrade/versions": return ok(); // no newer version
            // home, vod
            case "menu/list": return menuList(r);
            case "menu/recommend": return menuRecommend(r);
            case "content/category": return categoryList(r);
            case "content/list": return contentList(r);
            case "content/detail": return contentDetail(r);
            case "recommend/related": return related(r);
            case "special/detail": return specialDetail(r);
            case "content/rate": return rate(r);
            // live
            case "channel/list": return channelList(r);
            case "channel/schedules": return channelSchedules(r);
            // play
            case "play/auth": return playAuth(r);
            case "play/duration": return playDuration(r);
            // records
            case "favorites/list": return favouriteList(r);
            case "favorites/record": return favouriteRecord(r);
            case "play/list": return historyList(r);
            case "play/record": return historyRecord(r);
            case "play/delete": return historyDelete(r);
            // products and billing
            case "content/product/list": return contentProducts(r);
            case "product/purchase": return purchase(r);
            case "product/order": return orders(r);
            case "product/feature/list": return ok("features", data.get("features"));
            case "product/postpaid/bill": return bill(r);
            case "product/subcriptions": return subscriptions(r);
            case "content/tvod/list": return tvodList(r);
            case "member/redemption":
            case "member/redemption/check": return redeem(r);
            case "additional/screen/info": return screenInfo(r);
            case "additional/screen/reduce": return reduceScreen(r);
            // messages, search, pictures
            case "sms/list": return messages(r, false);
            case "sms/new/list": return messages(r, true);
            case "sms/show": return messageShown(r);
            case "global/search": return search(r);
            case "picture/list": return pictures(r);
            default:
                if (path.startsWith("product/") && path.endsWith("/effective/list")) {
                    return effectiveProducts(r, path.substring(8, path.length() - 15));
                }
                return null;
        }
    }

    // ---- test calls ----

    synchronized void grant(String username, String id) {
        User user = findUser(username);
        if (user == null) {
            throw new IllegalArgumentException("no such user: " + username);
        }
        String key = product(id) != null ? id : content(id) != null ? str(content(id), "contentId")
                : channel(id) != null ? str(channel(id), "channelId") : null;
        if (key == null) {
            throw new IllegalArgumentException("no such product, content or channel: " + id);
        }
        user.grants.put(key, clock.getAsLong());
    }

    synchronized String codeFor(String account) {
        return lastCodes.get(account);
    }

    // ---- account ----

    private JsonObject register(Req r) {
        String name = r.str("username");
        boolean google = "google".equals(r.str("registerType"));
        if (name.isEmpty() || (!google && r.str("password").isEmpty())) {
            throw new Fail(1000, "username and password are required");
        }
        for (String key : new String[] {name, r.str("phone"), r.str("email")}) {
            if (!key.isEmpty() && findUser(key) != null) {
                throw new Fail(1002, "account already exists");
            }
            verified.remove(key); // a code checked for signing up is used up here
        }
        User user = new User();
        user.password = r.str("password");
        user.info = data.getAsJsonObject("newUser").deepCopy();
        String id = String.valueOf(nextUserId++);
        user.info.addProperty("userid", id);
        user.info.addProperty("memberId", id);
        user.info.addProperty("ralvivoId", "RV" + id);
        user.info.addProperty("username", name);
        user.info.addProperty("name", name);
        user.info.addProperty("nickName", r.str("nickName").isEmpty() ? name : r.str("nickName"));
        for (String key : new String[] {"phone", "email", "avatar", "phoneAreaCode", "phoneAreaName", "registerType"}) {
            user.info.addProperty(key, r.str(key));
        }
        users.put(name, user);
        return ok();
    }

    private JsonObject login(Req r) {
        User user = findUser(r.str("username"));
        if (user == null) {
            throw new Fail(1001, "account not registered");
        }
        boolean passed = "google".equals(r.str("loginType"))
                ? "google".equals(str(user.info, "registerType")) && !r.str("userAccessToken").isEmpty()
                : !r.str("password").isEmpty() && r.str("password").equals(user.password);
        if (user.wrongPasswords >= 3 && !verified.remove(r.str("username"))) {
            throw new Fail(1064, "too many wrong passwords: verify the account with a code");
        }
        if (!passed) {
            user.wrongPasswords++;
            throw new Fail(1003, "wrong password");
        }
        user.wrongPasswords = 0;
        Session session = new Session();
        session.user = user;
        session.token = newToken();
        session.accessToken = newToken();
        session.mac = r.mac;
        session.expires = clock.getAsLong() + tokenTtl;
        sessions.put(session.token, session);
        return withSession(session);
    }

    private JsonObject logout(Req r) {
        Session session = sessions.remove(r.token);
        if (session != null) {
            session.user.screens.remove(session.mac);
        }
        JsonObject reply = ok();
        reply.addProperty("token", "");
        reply.addProperty("accessToken", "");
        return reply;
    }

    private JsonObject refreshToken(Req r) {
        String accessToken = r.str("accessToken");
        Session session = null;
        for (Session s : sessions.values()) {
            if (!accessToken.isEmpty() && s.accessToken.equals(accessToken)) {
                session = s;
            }
        }
        if (session == null) {
            throw new Fail(6003, "sign in again");
        }
        sessions.remove(session.token);
        session.token = newToken();
        session.expires = clock.getAsLong() + tokenTtl;
        sessions.put(session.token, session);
        return withSession(session);
    }

    private JsonObject memberInfo(Req r) {
        JsonObject reply = ok("userInfo", userInfo(r.need()));
        reply.addProperty("accessToken", r.session.accessToken);
        return reply;
    }

    private JsonObject generateCode(Req r) {
        String account = r.str("account");
        if (!account.matches("\\d{4,15}") && !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(1000, "not a phone number or e-mail");
        }
        int useType = r.num("useType", -1);
        boolean known = findUser(account) != null;
        if (useType == 0 && known) {
            throw new Fail(1002, "account already exists");
        }
        if ((useType == 1 || useType == 3) && !known) {
            throw new Fail(1001, "account not registered");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, new String[] {code, String.valueOf(clock.getAsLong() + CODE_TTL)});
        lastCodes.put(account, code);
        verified.remove(account);
        System.out.println("[StandIn] verification code for " + account + ": " + code);
        return ok();
    }

    private JsonObject checkCode(Req r) {
        String account = r.str("account");
        String[] code = codes.get(account);
        if (code == null || !code[0].equals(r.str("code"))) {
            throw new Fail(1004, "wrong verification code");
        }
        codes.remove(account);
        if (Long.parseLong(code[1]) < clock.getAsLong()) {
            throw new Fail(1005, "verification code expired");
        }
        verified.add(account);
        return ok();
    }

    private JsonObject updatePassword(Req r) {
        String account = r.str("account");
        User user = findUser(account);
        if (user == null) {
            throw new Fail(1001, "account not registered");
        }
        if (r.str("password").isEmpty()) {
            throw new Fail(1000, "password is required");
        }
        String old = r.str("oldPassword");
        if (!old.isEmpty() ? !old.equals(user.password) : !verified.remove(account)) {
            throw new Fail(old.isEmpty() ? 1004 : 1003, old.isEmpty() ? "verify the account first" : "wrong password");
        }
        user.password = r.str("password");
        return ok();
    }

    private JsonObject withSession(Session session) {
        JsonObject reply = ok("userInfo", userInfo(session.user));
        reply.addProperty("token", session.token);
        reply.addProperty("accessToken", session.accessToken);
        return reply;
    }

    private JsonObject userInfo(User user) {
        JsonObject info = user.info.deepCopy();
        info.addProperty("isTimeShift", user.grants.containsKey(str(data, "timeshiftProductId")) ? "Y" : "N");
        return info;
    }

    private User findUser(String account) {
        if (account.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (account.equals(str(user.info, "username")) || account.equals(str(user.info, "phone"))
                    || account.equals(str(user.info, "email"))) {
                return user;
            }
        }
        return null;
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    // ---- screens ----

    private JsonObject heartbeat(Req r) {
        if (r.user == null) {
            return ok();
        }
        long now = clock.getAsLong();
        r.user.screens.values().removeIf(last -> now - last > SCREEN_WINDOW);
        if (!r.user.screens.containsKey(r.mac) && r.user.screens.size() >= totalScreens(r.user)) {
            throw new Fail(1063, "too many screens are playing");
        }
        r.user.screens.put(r.mac, now);
        return ok();
    }

    private int addedScreens(User user) {
        return user.grants.containsKey(str(data.getAsJsonObject("screens"), "productId")) ? 1 : 0;
    }

    private int totalScreens(User user) {
        return num(data.getAsJsonObject("screens"), "base", 1) + addedScreens(user);
    }

    private JsonObject screenInfo(Req r) {
        User user = r.need();
        JsonObject screens = data.getAsJsonObject("screens");
        JsonObject info = new JsonObject();
        info.addProperty("totalScreen", totalScreens(user));
        info.addProperty("addedScreen", addedScreens(user));
        info.addProperty("additionalScreenLimit", num(screens, "additionalScreenLimit", 0));
        JsonObject reply = ok("additionalScreenInfo", info);
        // whether the account may have additional screens at all (the app disables "add" at the limit)
        reply.addProperty("allowPurchaseAdditionalScreen", "postpaid".equals(str(user.info, "payPlan")) ? "Y" : "N");
        reply.add("products", productList(user, productsOfType("additionalScreen")));
        return reply;
    }

    private JsonObject reduceScreen(Req r) {
        if (r.need().grants.remove(str(data.getAsJsonObject("screens"), "productId")) == null) {
            throw new Fail(6041, "no additional screen to release");
        }
        return ok();
    }

    // ---- menus, categories, contents ----

    private JsonObject menuList(Req r) {
        int menuId = r.num("menuId", 0);
        JsonArray menus = new JsonArray();
        for (JsonObject menu : objects(data.get("menus"))) {
            if (menuId == 0 || num(menu, "menuId", -1) == menuId) {
                JsonObject copy = menu.deepCopy();
                copy.remove("recommend");
                menus.add(copy);
            }
        }
        return ok("menus", menus);
    }

    private JsonObject menuRecommend(Req r) {
        for (JsonObject menu : objects(data.get("menus"))) {
            if (num(menu, "menuId", -1) == r.num("menuId", 0)) {
                JsonObject copy = menu.deepCopy();
                for (JsonObject row : objects(copy.get("recommend"))) {
                    for (JsonObject item : objects(row.get("rContent"))) {
                        JsonObject target = "live".equals(str(item, "type")) ? channel(str(item, "resAssetId"))
                                : content(str(item, "resAssetId"));
                        item.addProperty("isLock", target != null && isLocked(r.user, target));
                    }
                }
                JsonArray menus = new JsonArray();
                menus.add(copy);
                return ok("menus", menus);
            }
        }
        throw new Fail(1000, "no such menu");
    }

    private JsonObject categoryList(Req r) {
        String parent = r.str("categoryId").isEmpty() ? "0" : r.str("categoryId");
        JsonArray list = new JsonArray();
        String name = "";
        for (JsonObject category : categories) {
            if (str(category, "mediaType").equals(r.str("mediaType")) && str(category, "parentId").equals(parent)) {
                list.add(category);
            }
            if (str(category, "categoryId").equals(parent)) {
                name = str(category, "categoryName");
            }
        }
        JsonObject reply = ok("categorys", list);
        reply.addProperty("categoryName", name);
        return reply;
    }

    /** The item is in the category or in one of its subcategories. */
    private boolean inCategory(JsonObject item, String categoryId) {
        if (categoryId.isEmpty()) {
            return true;
        }
        for (String id : strings(item.get("categoryIds"))) {
            if (id.equals(categoryId)) {
                return true;
            }
            for (JsonObject category : categories) {
                if (str(category, "categoryId").equals(id) && str(category, "parentId").equals(categoryId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject contentList(Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject content : contents) {
            if (inCategory(content, r.str("categoryId"))) {
                found.add(summary(r.user, content));
            }
        }
        return paged(ok(), "contents", found, r.num("page", 0), r.num("pageSize", -1));
    }

    private JsonObject contentDetail(Req r) {
        JsonObject content = content(r.str("contentId"));
        if (content == null) {
            throw new Fail(1000, "no such content");
        }
        JsonObject detail = content.deepCopy();
        String id = str(content, "contentId");
        detail.addProperty("guid", id);
        detail.addProperty("isLock", isLocked(r.user, content));
        detail.addProperty("isFavorites", r.user != null && favourites(r.user, "vod").contains(id));
        for (JsonObject episode : objects(detail.get("episodes"))) {
            episode.addProperty("isLock", isLocked(r.user, content));
        }
        JsonObject seen = r.user == null ? null : r.user.history.get(id);
        if (seen != null) {
            for (String key : new String[] {"playId", "playName", "playSort", "playProgress"}) {
                detail.add(key, seen.get(key));
            }
        }
        detail.add("products", productList(r.user, productsOf(content)));
        return ok("contentInfo", detail);
    }

    private JsonObject related(Req r) {
        JsonObject content = content(r.str("contentId"));
        if (content == null) {
            throw new Fail(1000, "no such content");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject other : contents) {
            if (other != content && !Collections.disjoint(strings(other.get("categoryIds")), strings(content.get("categoryIds")))) {
                found.add(summary(r.user, other));
            }
        }
        return paged(ok(), "contents", found, r.num("page", 0), r.num("pageSize", -1));
    }

    private JsonObject specialDetail(Req r) {
        for (JsonObject special : objects(data.get("specials"))) {
            if (str(special, "specialId").equals(r.str("specialId"))) {
                List<JsonObject> found = new ArrayList<>();
                for (String id : strings(special.get("contentIds"))) {
                    found.add(summary(r.user, content(id)));
                }
                return paged(ok("special", special), "contents", found, r.num("page", 0), r.num("pageSize", -1));
            }
        }
        throw new Fail(1000, "no such special");
    }

    private JsonObject rate(Req r) {
        User user = r.need();
        if (content(r.str("contentId")) == null) {
            throw new Fail(1000, "no such content");
        }
        user.ratings.put(r.str("contentId"), r.str("rate"));
        return ok();
    }

    /** A list entry: the content without its episodes and extras, locked or not for this user. */
    private JsonObject summary(User user, JsonObject content) {
        JsonObject copy = content.deepCopy();
        for (String key : new String[] {"episodes", "trailers", "titbits", "screenShot"}) {
            copy.remove(key);
        }
        copy.addProperty("isLock", isLocked(user, content));
        return copy;
    }

    // ---- live ----

    private JsonObject channelList(Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject channel : channels) {
            if (inCategory(channel, r.str("categoryId"))) {
                JsonObject copy = channel.deepCopy();
                copy.remove("programs");
                copy.addProperty("isLock", isLocked(r.user, channel));
                copy.addProperty("isFavorites", r.user != null
                        && favourites(r.user, "live").contains(str(channel, "scheduleId")));
                copy.add("todayProgram", schedule(channel, 0));
                found.add(copy);
            }
        }
        return paged(ok(), "channels", found, r.num("page", 0), r.num("pageSize", -1));
    }

    private JsonObject channelSchedules(Req r) {
        JsonObject channel = channel(r.str("channelId"));
        if (channel == null) {
            throw new Fail(1000, "no such channel");
        }
        return paged(ok(), "schedules", objects(schedule(channel, r.num("timeOffset", 0))),
                r.num("page", 0), r.num("pageSize", -1));
    }

    /**
     * The channel's day, today plus offset: its programme names take equal slots from 00:00, and
     * start one later each day. A programme on a time-shift channel can be watched again once it
     * has started, for timeShift hours.
     */
    private JsonArray schedule(JsonObject channel, int offset) {
        LocalDate day = LocalDate.now().plusDays(offset);
        List<String> names = strings(channel.get("programs"));
        int slot = 1440 / Math.max(1, names.size());
        long now = clock.getAsLong();
        String timeShift = str(channel, "timeShift");
        long window = "yes".equals(str(channel, "isTimeShift")) && timeShift.matches("\\d+")
                ? Long.parseLong(timeShift) * 3600000L : -1;
        JsonArray list = new JsonArray();
        for (int i = 0; i < names.size(); i++) {
            LocalDateTime start = day.atStartOfDay().plusMinutes((long) i * slot);
            LocalDateTime end = i == names.size() - 1 ? day.plusDays(1).atStartOfDay() : start.plusMinutes(slot);
            long startMs = start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            long endMs = end.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            String name = names.get((int) Math.floorMod(i + day.toEpochDay(), (long) names.size()));
            JsonObject programme = new JsonObject();
            String id = str(channel, "channelId") + "-" + day.format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + i;
            programme.addProperty("id", id);
            programme.addProperty("scheduleId", id);
            programme.addProperty("channelId", str(channel, "channelId"));
            programme.addProperty("scheduleName", name);
            programme.addProperty("description", name + " on " + str(channel, "channelName"));
            programme.addProperty("poster", str(channel, "logo"));
            programme.addProperty("date", day.toString());
            programme.addProperty("startTime", start.format(HH_MM));
            programme.addProperty("endTime", end.format(HH_MM));
            programme.addProperty("isCatchUp", startMs <= now && now - startMs <= window ? "1" : "0");
            programme.addProperty("live", startMs <= now && now < endMs ? "1" : "0");
            programme.addProperty("hasAd", false);
            programme.addProperty("hasClock", "0");
            programme.addProperty("listSort", i);
            programme.addProperty("mediaType", "live");
            list.add(programme);
        }
        return list;
    }

    /** The programme with this scheduleId ("channelId-yyyyMMdd-n"), or null. */
    private JsonObject programme(String scheduleId) {
        String[] parts = scheduleId.split("-");
        JsonObject channel = parts.length == 3 ? channel(parts[0]) : null;
        if (channel == null || !parts[1].matches("\\d{8}")) {
            return null;
        }
        LocalDate day = LocalDate.parse(parts[1], DateTimeFormatter.BASIC_ISO_DATE);
        for (JsonObject programme : objects(schedule(channel, (int) ChronoUnit.DAYS.between(LocalDate.now(), day)))) {
            if (str(programme, "scheduleId").equals(scheduleId)) {
                return programme;
            }
        }
        return null;
    }

    // ---- play ----

    private JsonObject playAuth(Req r) {
        String id = r.str("contentId");
        String type = r.str("type");
        String file;
        String timeShiftUrl = "";
        String catchUpUrl = "";
        if ("live".equals(type) && "catchup".equals(r.str("playType"))) {
            JsonObject programme = programme(id);
            if (programme == null || !"1".equals(str(programme, "isCatchUp"))) {
                throw new Fail(1051, "this programme cannot be watched again");
            }
            User user = r.need();
            if (!user.grants.containsKey(str(data, "timeshiftProductId"))) {
                throw new Fail(2000, "catch-up TV is not purchased");
            }
            checkAccess(user, channel(str(programme, "channelId")), false);
            file = "/media/catchup-" + id + ".wav";
            catchUpUrl = file;
        } else if ("live".equals(type)) {
            JsonObject channel = channel(id);
            if (channel == null) {
                throw new Fail(1051, "no such channel");
            }
            checkAccess(r.user, channel, false);
            file = "/media/live-" + str(channel, "channelId") + ".wav";
            if ("yes".equals(str(channel, "isTimeShift"))) {
                timeShiftUrl = file + "?offset=OFFSET";
            }
        } else {
            JsonObject content = content(id);
            if (content == null) {
                throw new Fail(1051, "no such content");
            }
            boolean preview = "preview".equals(r.str("playType")) && content.has("isPreview")
                    && content.get("isPreview").getAsBoolean();
            checkAccess(r.user, content, preview);
            file = "/media/vod-" + id + ".wav" + (preview ? "?preview=1" : "");
        }
        JsonArray urls = new JsonArray();
        for (String quality : new String[] {"HD", "SD"}) {
            JsonObject url = new JsonObject();
            url.addProperty("qualityName", quality);
            url.addProperty("qualityCode", quality.toLowerCase(Locale.ROOT));
            url.addProperty("playUrl", file + (file.contains("?") ? "&" : "?") + "q=" + quality.toLowerCase(Locale.ROOT));
            url.addProperty("isDefault", quality.equals("HD"));
            url.addProperty("signCode", "");
            url.addProperty("timeShiftUrl", timeShiftUrl);
            url.addProperty("catchUpUrl", catchUpUrl);
            urls.add(url);
        }
        String playCode = newToken();
        playCodes.put(playCode, id);
        JsonObject reply = ok("playUrlList", urls);
        reply.addProperty("playCode", playCode);
        reply.addProperty("drmCode", "");
        reply.addProperty("drmAuthUrl", "");
        reply.addProperty("signCode", "");
        return reply;
    }

    private void checkAccess(User user, JsonObject item, boolean preview) {
        String access = str(item, "access");
        if (access.equals("free")) {
            return;
        }
        if (user == null) {
            throw new Fail(1009, "sign in to play this");
        }
        if (access.equals("buy") && !preview && !entitled(user, item)) {
            throw new Fail(2000, "not purchased");
        }
    }

    private JsonObject playDuration(Req r) {
        if (!r.str("contentId").equals(playCodes.get(r.str("playCode")))) {
            throw new Fail(1000, "unknown play code");
        }
        if (r.user != null && "1".equals(r.str("releaseDevice"))) {
            r.user.screens.remove(r.mac);
        }
        return ok();
    }

    /**
     * How long the stream /media/NAME.wav runs, in seconds, or -1 if there is none. A title, episode,
     * trailer or clip ("vod-ID", or its own address) runs for its duration, a trial preview for
     * the trial (sysInfo pVodDuration) and a catch-up programme to the cap, each at most MEDIA_CAP; a
     * channel ("live-ID", or its own address) runs MEDIA_CAP past the still-watching limit (sysInfo
     * DPDuration, in minutes).
     */
    synchronized int mediaSeconds(String name, boolean preview) {
        JsonObject sysInfo = data.getAsJsonObject("sysInfo");
        for (JsonObject channel : channels) {
            if (name.equals("live-" + str(channel, "channelId"))
                    || str(channel, "playUrl").equals("/media/" + name + ".wav")) {
                return num(sysInfo, "DPDuration", 0) * 60 + MEDIA_CAP;
            }
        }
        if (name.startsWith("catchup-") && programme(name.substring(8)) != null) {
            return MEDIA_CAP;
        }
        for (JsonObject content : contents) {
            List<JsonObject> items = objects(content.get("episodes"));
            items.addAll(objects(content.get("trailers")));
            items.addAll(objects(content.get("titbits")));
            items.add(content);
            for (JsonObject item : items) {
                String id = str(item, item.has("assetId") ? "assetId" : "contentId");
                if (name.equals("vod-" + id) || str(item, "playUrl").equals("/media/" + name + ".wav")) {
                    return Math.min(preview ? num(sysInfo, "pVodDuration", 0) : num(item, "duration", 0), MEDIA_CAP);
                }
            }
        }
        return -1;
    }

    // ---- favourites and play history ----

    private List<String> favourites(User user, String type) {
        return user.favourites.computeIfAbsent(type, t -> new ArrayList<>());
    }

    private JsonObject favouriteRecord(Req r) {
        boolean live = "live".equals(r.str("type"));
        List<String> list = favourites(r.need(), r.str("type"));
        for (String id : r.str("assetId").split(",")) {
            JsonObject item = live ? channel(id) : content(id);
            String key = item == null ? id : str(item, live ? "scheduleId" : "contentId");
            if (r.num("action", 1) == 0) {
                list.remove(key);
            } else if (item == null) {
                throw new Fail(1000, "no such item: " + id);
            } else if (!list.contains(key)) {
                list.add(key);
            }
        }
        return ok();
    }

    private JsonObject favouriteList(Req r) {
        User user = r.need();
        List<JsonObject> found = new ArrayList<>();
        List<String> ids = new ArrayList<>(favourites(user, r.str("type")));
        Collections.reverse(ids);
        for (String id : ids) {
            if ("live".equals(r.str("type"))) {
                JsonObject channel = channel(id);
                JsonObject item = new JsonObject();
                for (String key : new String[] {"channelId", "channelName", "scheduleId", "logo"}) {
                    item.add(key, channel.get(key));
                }
                item.addProperty("contentId", id);
                item.addProperty("name", str(channel, "channelName"));
                item.addProperty("poster", str(channel, "logo"));
                item.addProperty("isLock", isLocked(user, channel));
                found.add(item);
            } else {
                JsonObject item = summary(user, content(id));
                JsonObject seen = user.history.get(id);
                item.addProperty("playProgress", seen == null ? "" : str(seen, "playProgress"));
                found.add(item);
            }
        }
        return paged(ok(), "contents", found, r.num("page", 0), r.num("pageSize", -1));
    }

    private JsonObject historyRecord(Req r) {
        User user = r.need();
        String id = r.str("assetId");
        if (content(id) == null) {
            throw new Fail(1000, "no such content");
        }
        JsonObject entry = new JsonObject();
        for (String key : new String[] {"type", "playId", "playName", "playSort", "playProgress"}) {
            entry.addProperty(key, r.str(key));
        }
        user.history.remove(id);
        user.history.put(id, entry);
        return ok();
    }

    private JsonObject historyList(Req r) {
        User user = r.need();
        List<JsonObject> found = new ArrayList<>();
        List<String> ids = new ArrayList<>(user.history.keySet());
        Collections.reverse(ids);
        for (String id : ids) {
            JsonObject entry = user.history.get(id);
            if (str(entry, "type").equals(r.str("type"))) {
                JsonObject item = summary(user, content(id));
                for (Map.Entry<String, JsonElement> field : entry.entrySet()) {
                    item.add(field.getKey(), field.getValue());
                }
                item.addProperty("type", str(content(id), "type"));
                found.add(item);
            }
        }
        return paged(ok(), "contents", found, r.num("page", 0), r.num("pageSize", -1));
    }

    private JsonObject historyDelete(Req r) {
        User user = r.need();
        if ("all".equals(r.str("actionType"))) {
            user.history.values().removeIf(entry -> str(entry, "type").equals(r.str("type")));
        } else {
            for (String id : r.str("assetId").split(",")) {
                user.history.remove(id);
            }
        }
        return ok();
    }

    // ---- products and billing: nothing is ever sold here ----

    private boolean entitled(User user, JsonObject item) {
        if (user == null) {
            return false;
        }
        return grantTime(user, item) != null;
    }

    /** When the item itself, or one of its products, was granted; null if neither was. */
    private static Long grantTime(User user, JsonObject item) {
        Long since = user.grants.get(str(item, item.has("channelId") ? "channelId" : "contentId"));
        for (String productId : strings(item.get("productIds"))) {
            since = since != null ? since : user.grants.get(productId);
        }
        return since;
    }

    private boolean isLocked(User user, JsonObject item) {
        return "buy".equals(str(item, "access")) && !entitled(user, item);
    }

    private List<JsonObject> productsOf(JsonObject item) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : strings(item.get("productIds"))) {
            list.add(product(id));
        }
        return list;
    }

    private List<JsonObject> productsOfType(String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject product : products) {
            if (str(product, "productType").equals(type)) {
                list.add(product);
            }
        }
        return list;
    }

    private JsonArray productList(User user, List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject product : list) {
            JsonObject copy = product.deepCopy();
            Long since = user == null ? null : user.grants.get(str(product, "productId"));
            copy.addProperty("isBuy", since != null ? "Y" : "N");
            if (since != null) {
                copy.addProperty("effectiveTime", String.valueOf(since));
                copy.addProperty("expiredTime", String.valueOf(expiry(product, since)));
            }
            array.add(copy);
        }
        return array;
    }

    private static long expiry(JsonObject product, long since) {
        LocalDateTime start = LocalDateTime.ofInstant(Instant.ofEpochMilli(since), ZoneId.systemDefault());
        long cycle = num(product, "cycle", 1);
        String unit = str(product, "cycleUnit");
        LocalDateTime end = unit.equals("day") ? start.plusDays(cycle) : unit.equals("year") ? start.plusYears(cycle)
                : start.plusMonths(cycle);
        return end.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private JsonObject contentProducts(Req r) {
        String type = r.str("type");
        List<JsonObject> list;
        if (type.equals("timeshift") || type.equals("additionalScreen")) {
            list = productsOfType(type);
        } else {
            JsonObject item = type.equals("live") ? channel(r.str("contentId")) : content(r.str("contentId"));
            if (item == null) {
                throw new Fail(1000, "no such content");
            }
            list = productsOf(item);
        }
        return ok("products", productList(r.user, list));
    }

    private JsonObject purchase(Req r) {
        r.need();
        if (product(r.str("productId")) == null) {
            throw new Fail(1000, "no such product");
        }
        throw new Fail(2001, "payment is not available here");
    }

    private JsonObject redeem(Req r) {
        r.need();
        throw new Fail(2002, "unknown redeem code");
    }

    private JsonObject subscriptions(Req r) {
        return ok("products", productList(r.user, productsOfType("base")));
    }

    private JsonObject effectiveProducts(Req r, String type) {
        User user = r.need();
        List<JsonObject> owned = new ArrayList<>();
        for (JsonObject product : productsOfType(type)) {
            if (user.grants.containsKey(str(product, "productId"))) {
                owned.add(product);
            }
        }
        return ok("products", productList(user, owned));
    }

    /** Every granted product is an order, listed by its purchaseType ("3" = a title's rental). */
    private JsonObject orders(Req r) {
        User user = r.need();
        List<String> types = Arrays.asList(r.str("purchaseType").split(","));
        JsonArray orders = new JsonArray();
        for (Map.Entry<String, Long> grant : user.grants.entrySet()) {
            JsonObject product = product(grant.getKey());
            if (product == null || !types.contains(str(product, "purchaseType"))) {
                continue;
            }
            JsonObject item = null;
            for (JsonObject content : contents) {
                if (strings(content.get("productIds")).contains(grant.getKey())) {
                    item = content;
                }
            }
            JsonObject order = new JsonObject();
            for (String key : new String[] {"productId", "productName", "poster", "price", "currency", "purchaseType"}) {
                order.add(key, product.get(key));
            }
            order.addProperty("orderId", grant.getKey() + "-" + grant.getValue());
            order.addProperty("effectiveTime", String.valueOf(grant.getValue()));
            order.addProperty("expiredTime", String.valueOf(expiry(product, grant.getValue())));
            order.addProperty("isPermanent", str(product, "isPermanent"));
            order.addProperty("isExpired", false);
            if (item != null) {
                order.add("contentInfo", summary(user, item));
            }
            orders.add(order);
        }
        return ok("orders", orders);
    }

    /** The postpaid bill: everything granted, charged at its price. */
    private JsonObject bill(Req r) {
        User user = r.need();
        double amount = 0;
        for (String id : user.grants.keySet()) {
            JsonObject product = product(id);
            amount += product == null ? 0 : product.get("price").getAsDouble();
        }
        JsonObject bill = data.getAsJsonObject("bill").deepCopy();
        bill.addProperty("paymentAmount", String.format(Locale.ROOT, "%.2f", amount));
        return ok("bill", bill);
    }

    /** Bought titles and channels; for a series, its episodes. */
    private JsonObject tvodList(Req r) {
        User user = r.need();
        JsonArray list = new JsonArray();
        List<JsonObject> items = new ArrayList<>(contents);
        items.addAll(channels);
        for (JsonObject item : items) {
            boolean live = item.has("channelId");
            String id = str(item, live ? "channelId" : "contentId");
            Long since = grantTime(user, item);
            if (since == null || !("buy".equals(str(item, "access")) || user.grants.containsKey(id))) {
                continue;
            }
            if (r.str("contentId").isEmpty()) {
                list.add(tvodEntry(item, live, id, str(item, live ? "channelName" : "name"), since,
                        item.has("episodes") ? item.getAsJsonArray("episodes").size() : 1));
            } else if (id.equals(r.str("contentId"))) {
                for (JsonObject episode : objects(item.get("episodes"))) {
                    JsonObject entry = tvodEntry(item, live, id, str(item, "name"), since, 1);
                    entry.addProperty("assetName", str(episode, "name"));
                    entry.addProperty("poster", str(episode, "poster"));
                    list.add(entry);
                }
            }
        }
        return ok("contents", list);
    }

    private JsonObject tvodEntry(JsonObject item, boolean live, String id, String name, long since, int total) {
        JsonObject entry = new JsonObject();
        entry.addProperty("contentId", id);
        entry.addProperty("contentName", name);
        entry.addProperty("assetName", name);
        entry.addProperty("channelId", live ? id : "");
        entry.addProperty("type", live ? "live" : str(item, "type"));
        entry.addProperty("poster", str(item, live ? "logo" : "poster"));
        entry.addProperty("parentPoster", str(item, live ? "logo" : "vPoster"));
        entry.addProperty("total", total);
        entry.addProperty("effectiveTime", String.valueOf(since));
        JsonObject product = productsOf(item).isEmpty() ? null : productsOf(item).get(0);
        entry.addProperty("expiredTime", String.valueOf(product == null ? since : expiry(product, since)));
        return entry;
    }

    // ---- messages, search, pictures ----

    private JsonObject messages(Req r, boolean unreadOnly) {
        Set<String> read = readMessages.computeIfAbsent(reader(r), k -> new HashSet<>());
        JsonArray list = new JsonArray();
        for (JsonObject message : objects(data.get("messages"))) {
            boolean seen = read.contains(str(message, "id"));
            if (!unreadOnly || !seen) {
                JsonObject copy = message.deepCopy();
                copy.addProperty("showType", seen ? 1 : 0);
                list.add(copy);
            }
        }
        return ok("messages", list);
    }

    private JsonObject messageShown(Req r) {
        for (JsonObject message : objects(data.get("messages"))) {
            if (str(message, "id").equals(r.str("id"))) {
                readMessages.computeIfAbsent(reader(r), k -> new HashSet<>()).add(r.str("id"));
                return ok();
            }
        }
        throw new Fail(1000, "no such message");
    }

    /** Read state belongs to the user, or to the device when no one is signed in. */
    private static String reader(Req r) {
        return r.user != null ? "user:" + str(r.user.info, "userid") : "mac:" + r.mac;
    }

    private JsonObject search(Req r) {
        String keyword = r.str("keyword").toLowerCase(Locale.ROOT);
        String type = r.str("type");
        JsonArray groups = new JsonArray();
        int pages = 0;
        for (String group : new String[] {"vod", "live"}) {
            if (!type.isEmpty() && !type.equals("all") && !type.equals(group)) {
                continue;
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject item : group.equals("vod") ? contents : channels) {
                String name = str(item, group.equals("vod") ? "name" : "channelName");
                if (!keyword.isEmpty() && name.toLowerCase(Locale.ROOT).contains(keyword)) {
                    JsonObject hit = new JsonObject();
                    hit.addProperty("id", str(item, group.equals("vod") ? "contentId" : "channelId"));
                    hit.addProperty("assetId", str(item, group.equals("vod") ? "contentId" : "scheduleId"));
                    hit.addProperty("type", group);
                    hit.addProperty("name", name);
                    hit.addProperty("title", name);
                    hit.addProperty("poster", str(item, group.equals("vod") ? "poster" : "logo"));
                    hit.addProperty("vPoster", str(item, group.equals("vod") ? "vPoster" : "logo"));
                    hit.addProperty("vPosterTV", str(item, group.equals("vod") ? "vPosterTV" : "logo"));
                    hit.addProperty("hPosterTV", str(item, group.equals("vod") ? "hPosterTV" : "logo"));
                    hit.addProperty("isLock", isLocked(r.user, item));
                    found.add(hit);
                }
            }
            JsonObject page = paged(new JsonObject(), "content", found, r.num("page", 0), r.num("pageSize", -1));
            pages = Math.max(pages, page.get("pageCount").getAsInt());
            page.remove("pageCount");
            page.remove("totalCount");
            page.remove("currPage");
            page.addProperty("type", group);
            groups.add(page);
        }
        JsonObject reply = ok("contents", groups);
        reply.addProperty("pageCount", pages);
        return reply;
    }

    private JsonObject pictures(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject picture : objects(data.get("pictures"))) {
            if (r.str("categoryId").isEmpty() || str(picture, "categoryId").equals(r.str("categoryId"))) {
                list.add(picture);
            }
        }
        return ok("pictures", list);
    }

    // ---- lookups and JSON helpers ----

    /** A content by its id, the series an episode id belongs to, or the trailer or clip with that assetId. */
    private JsonObject content(String id) {
        for (JsonObject content : contents) {
            if (str(content, "contentId").equals(id)) {
                return content;
            }
            for (JsonObject episode : objects(content.get("episodes"))) {
                if (str(episode, "contentId").equals(id)) {
                    return content;
                }
            }
            List<JsonObject> extras = objects(content.get("trailers"));
            extras.addAll(objects(content.get("titbits")));
            for (JsonObject extra : extras) {
                if (str(extra, "assetId").equals(id)) {
                    return extra;
                }
            }
        }
        return null;
    }

    /** A channel by its channelId or its scheduleId. */
    private JsonObject channel(String id) {
        for (JsonObject channel : channels) {
            if (str(channel, "channelId").equals(id) || str(channel, "scheduleId").equals(id)) {
                return channel;
            }
        }
        return null;
    }

    private JsonObject product(String id) {
        for (JsonObject product : products) {
            if (str(product, "productId").equals(id)) {
                return product;
            }
        }
        return null;
    }

    /** The page (0-based) of items; pageSize -1 (or any size below 1) gives them all. */
    private static JsonObject paged(JsonObject reply, String key, List<JsonObject> items, int page, int pageSize) {
        int total = items.size();
        List<JsonObject> slice = items;
        int pages = total == 0 ? 0 : 1;
        if (pageSize > 0) {
            pages = (total + pageSize - 1) / pageSize;
            int from = Math.min(Math.max(page, 0) * pageSize, total);
            slice = items.subList(from, Math.min(from + pageSize, total));
        }
        JsonArray array = new JsonArray();
        slice.forEach(array::add);
        reply.add(key, array);
        reply.addProperty("pageCount", pages);
        reply.addProperty("totalCount", total);
        reply.addProperty("currPage", Math.max(page, 0));
        return reply;
    }

    static JsonObject result(int code, String description) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", code);
        reply.addProperty("description", description);
        return reply;
    }

    static JsonObject ok() {
        return result(0, "success");
    }

    static JsonObject ok(String key, JsonElement value) {
        JsonObject reply = ok();
        reply.add(key, value);
        return reply;
    }

    static String str(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        if (element == null || element.isJsonNull()) {
            return "";
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    static int num(JsonObject object, String key, int otherwise) {
        try {
            return str(object, key).isEmpty() ? otherwise : (int) Double.parseDouble(str(object, key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement element : array.getAsJsonArray()) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement element : array.getAsJsonArray()) {
                list.add(element.getAsString());
            }
        }
        return list;
    }
}
