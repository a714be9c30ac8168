/*
 * Part of the stand-in for the app's backends (which can't be had): users and validation codes.
 * Login (password, and the guest login by SMS code), registration, the codes (made here and
 * printed to the log, since no SMS goes out), finding and changing the password. State sections:
 * users (from the seed), validateCodes and tokens (made here).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static standin.StandInServer.json;
import static standin.StandInServer.str;

final class UserApi {

    static void register(StandInServer s) {
        // LoginActivity: JSON {username, password, loginType, registrationId}; success is code "0"
        s.route("POST", "/auth/token", r -> {
            JsonObject p = r.params();
            JsonObject u = user(s, str(p, "username"));
            if (u == null || !str(u, "password").equals(str(p, "password"))) {
                return json("code", "1", "error", "账号或密码错误");
            }
            String token = s.nextId("tk" + s.randomDigits(8));
            s.object("tokens").addProperty(token, str(u, "userAccount"));
            return json("code", "0", "user", shown(u), "access_token", token, "token_type", "bearer");
        });

        // RegisterActivity: form paramMap {userMobile}
        s.route("POST", "/restful/validateCode/sendValidateCode.do", r -> {
            String mobile = str(r.params(), "userMobile");
            if (mobile.isEmpty()) {
                return json("code", "001", "message", "请输入手机号");
            }
            if (s.find("users", "userMobile", mobile) != null) {
                return json("code", "001", "message", "该手机号已注册");
            }
            return json("code", "000", "message", "发送成功",
                    "validateCodeId", str(newCode(s, mobile, "register"), "validateCodeId"));
        });

        // RegisterActivity: JSON {userAccount, userMobile, userPassword, reUserPassword, code, validateCodeId}; success is status "200"
        s.route("POST", "/rpc/userInfoInterface/goodsUserRegister", r -> {
            JsonObject p = r.params();
            String account = str(p, "userAccount");
            String mobile = str(p, "userMobile");
            JsonObject code = code(s, str(p, "validateCodeId"), mobile, str(p, "code"), "register");
            String refusal = account.isEmpty() ? "请输入登录账号"
                    : str(p, "userPassword").isEmpty() ? "请输入登录密码"
                    : !str(p, "userPassword").equals(str(p, "reUserPassword")) ? "两次输入的密码不一致"
                    : code == null ? "验证码错误"
                    : s.find("users", "userAccount", account) != null ? "该账号已存在"
                    : s.find("users", "userMobile", mobile) != null ? "该手机号已注册"
                    : null;
            if (refusal != null) {
                return json("status", "400", "message", refusal);
            }
            code.addProperty("used", true);
            s.section("users").add(json("userId", s.nextId("U"), "userName", account, "userShowName", account,
                    "userAccount", account, "userMobile", mobile, "roleId", "R01", "childUserId", "",
                    "auditStatus", "01", "password", str(p, "userPassword")));
            return json("status", "200", "message", "注册成功");
        });

        // findPasswordActivity: GET ?userMobile=&userAccount=..&userType=R01; the code goes to the user's mobile
        s.route("GET", "/userRegisterAndModify/findPwdSendValidateCode.do", r -> {
            JsonObject u = user(s, str(r.params(), "userAccount"));
            if (u == null) {
                return json("flag", "false", "message", "账号不存在");
            }
            JsonObject code = newCode(s, str(u, "userMobile"), "findPwd");
            return json("flag", "true", "validateCodeId", str(code, "validateCodeId"), "userMobile", str(u, "userMobile"));
        });

        // findPasswordActivity: form paramMap {newPassWord, userMobile (the typed account), userIdCard, validateCodeId, validateCode, userType}
        s.route("POST", "/restful/userApi/changePassword.do", r -> {
            JsonObject p = r.params();
            JsonObject u = user(s, str(p, "userMobile"));
            if (u == null) {
                return json("code", "001", "message", "账号不存在");
            }
            JsonObject code = code(s, str(p, "validateCodeId"), str(u, "userMobile"), str(p, "validateCode"), "findPwd");
            if (code == null) {
                return json("code", "001", "message", "验证码错误");
            }
            if (str(p, "newPassWord").isEmpty()) {
                return json("code", "001", "message", "请输入新密码");
            }
            code.addProperty("used", true);
            u.addProperty("password", str(p, "newPassWord"));
            return json("code", "000", "message", "操作成功");
        });

        // ChangePasswordActivity: form paramMap {userId, oldPassword, newPassword}. R08/R09 users carry
        // their owner's userId, so the user is the one with that userId whose password matches, the owner first.
        s.route("POST", "/restful/userApi/modifyLoginPassword.do", r -> {
            JsonObject p = r.params();
            if (str(p, "newPassword").isEmpty()) {
                return json("code", "001", "message", "请输入新密码");
            }
            List<JsonObject> users = s.findAll("users", "userId", str(p, "userId"));
            users.sort(Comparator.comparing(u -> !str(u, "childUserId").isEmpty()));
            for (JsonObject u : users) {
                if (str(u, "password").equals(str(p, "oldPassword"))) {
                    u.addProperty("password", str(p, "newPassword"));
                    return json("code", "000", "message", "操作成功");
                }
            }
            return json("code", "001", "message", "原密码错误");
        });

        // AnonymousLoginActivity: form paramMap {userMobile}; the reply carries the code itself
        s.route("POST", "/restful/validateCode/sendValidateCodeForGuest.do", r -> {
            String mobile = str(r.params(), "userMobile");
            if (mobile.isEmpty()) {
                return json("code", "001", "message", "请输入手机号");
            }
            JsonObject code = newCode(s, mobile, "guest");
            return json("code", "000", "message", "发送成功", "validateCodeId", str(code, "validateCodeId"),
                    "validateCode", str(code, "validateCode"));
        });

        // AnonymousLoginActivity: form paramMap {userAccount: mobile, password: the guest code, registrationId, roleId}
        s.route("POST", "/restful/userApi/userLogin.do", r -> {
            JsonObject p = r.params();
            String mobile = str(p, "userAccount");
            JsonObject u = null;
            for (JsonObject c : s.findAll("users", "userMobile", mobile)) {
                if (u == null || str(c, "roleId").contains(str(p, "roleId")) && !str(u, "roleId").contains(str(p, "roleId"))) {
                    u = c;
                }
            }
            if (u == null) {
                return json("code", "001", "message", "该手机号未注册");
            }
            JsonObject code = null;
            for (JsonElement e : s.section("validateCodes")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "userMobile").equals(mobile) && str(c, "kind").equals("guest")
                        && str(c, "validateCode").equals(str(p, "password")) && !c.get("used").getAsBoolean()) {
                    code = c;
                }
            }
            if (code == null) {
                return json("code", "001", "message", "验证码错误");
            }
            code.addProperty("used", true);
            return json("code", "000", "message", "登录成功", "user", shown(u));
        });
    }

    /** The user with this account or mobile. */
    static JsonObject user(StandInServer s, String accountOrMobile) {
        if (accountOrMobile.isEmpty()) {
            return null;
        }
        JsonObject u = s.find("users", "userAccount", accountOrMobile);
        return u != null ? u : s.find("users", "userMobile", accountOrMobile);
    }

    /** The user as the app gets it: without the passwords. */
    static JsonObject shown(JsonObject u) {
        JsonObject c = u.deepCopy();
        c.remove("password");
        return c;
    }

    /** Makes a code for a mobile and prints it, since no SMS goes out. */
    static JsonObject newCode(StandInServer s, String mobile, String kind) {
        JsonObject c = json("validateCodeId", s.nextId("VC"), "userMobile", mobile,
                "validateCode", s.randomDigits(6), "kind", kind, "used", false);
        s.section("validateCodes").add(c);
        System.out.println("[stand-in] validation code " + str(c, "validateCode") + " for " + mobile
                + " (" + kind + ", validateCodeId " + str(c, "validateCodeId") + ")");
        return c;
    }

    /** The unused code with this id, mobile, digits and kind, or null. */
    static JsonObject code(StandInServer s, String id, String mobile, String digits, String kind) {
        JsonObject c = s.find("validateCodes", "validateCodeId", id);
        boolean ok = c != null && str(c, "userMobile").equals(mobile) && str(c, "validateCode").equals(digits)
                && str(c, "kind").equals(kind) && !c.get("used").getAsBoolean();
        return ok ? c : null;
    }
}
