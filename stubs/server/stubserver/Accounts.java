/*
 * Part of the backend stand-in (see BackendApi), not the real backend: users, SMS codes, tokens
 * and VIP days kept in memory; codes, passwords and tokens are checked for real.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Accounts {
    public static class User {
        public final int id;
        public final String phone;
        public final String password;
        public String token;
        public int vipDays;
        public int vipRetainDays;

        User(int id, String phone, String password) {
            this.id = id;
            this.phone = phone;
            this.password = password;
        }
    }

    private final Map<String, User> byPhone = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);
    private final SecureRandom random = new SecureRandom();

    /** The last SMS code sent to this phone, or null. */
    public String codeOf(String phone) {
        return codes.get(phone);
    }

    public User byId(int id) {
        for (User u : byPhone.values()) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    private static String fail(int code, String msg) {
        return "{\"code\":" + code + ",\"result\":0,\"msg\":" + BackendApi.quote(msg) + "}";
    }

    private static int id(Map<String, String> p) {
        try {
            return Integer.parseInt(p.get("userId"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String sendCode(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(0, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        // The code is only printed to this server's console, whereas the real sendCode delivers it
        // by SMS; tests fetch it through codeOf instead.
        System.out.println("SMS code for " + phone + ": " + code);
        return "{\"code\":1,\"msg\":\"sent\"}";
    }

    public String register(Map<String, String> p) {
        String phone = p.get("phone");
        String password = p.get("password");
        String sms = p.get("sms");
        if (sms == null || !sms.equals(codes.get(phone))) {
            return fail(2, "验证码错误");
        }
        if (password == null || password.isEmpty() || !password.equals(p.get("cPassword"))) {
            return fail(3, "两次密码不一致");
        }
        if (byPhone.putIfAbsent(phone, new User(nextId.incrementAndGet(), phone, password)) != null) {
            return fail(4, "该手机号已注册");
        }
        codes.remove(phone);
        return "{\"code\":1,\"msg\":\"注册成功\"}";
    }

    public String login(Map<String, String> p) {
        User u = byPhone.get(String.valueOf(p.get("phone")));
        if (u == null) {
            return fail(5, "该手机号未注册");
        }
        if (!u.password.equals(p.get("password"))) {
            return fail(6, "密码错误");
        }
        u.token = Long.toHexString(random.nextLong());
        return "{\"code\":1,\"msg\":\"登录成功\",\"data\":{\"phone\":" + BackendApi.quote(u.phone)
                + ",\"token\":" + BackendApi.quote(u.token) + ",\"userId\":" + u.id + "}}";
    }

    public String logout(Map<String, String> p) {
        User u = byId(id(p));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        u.token = null;
        return "{\"code\":1,\"result\":1}";
    }

    public String vipInfo(Map<String, String> p) {
        User u = byId(id(p));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        return "{\"code\":1,\"data\":{\"userId\":" + u.id + ",\"vipDays\":" + u.vipDays
                + ",\"vipRetainDays\":" + u.vipRetainDays + "}}";
    }

    public String delete(Map<String, String> p) {
        User u = byId(id(p));
        if (u == null || u.token == null || !u.token.equals(p.get("token"))) {
            return fail(7, "账号信息已失效,请重新登录");
        }
        byPhone.remove(u.phone);
        return "{\"code\":1,\"result\":1}";
    }
}
