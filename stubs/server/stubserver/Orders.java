/*
 * Part of the backend stand-in (see BackendApi), not the real backend: VIP prices, orders kept in
 * memory per user, the pay order info for Alipay and WeChat, the billing side's notify (the
 * billing stand-ins confirm a payment here only when a test has set them to paid; a paid order
 * adds its VIP days), the pay report (code 1 only for a paid order) and the order list.
 */
package stubserver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Orders {
    /** vip_type, name, price, discount (the price paid) and VIP days; a test may empty it. */
    public static final List<Object[]> prices = new CopyOnWriteArrayList<>(List.of(
            new Object[]{1, "月度会员", 30f, 18f, 31},
            new Object[]{2, "年度会员", 198f, 98f, 365},
            new Object[]{4, "永久会员", 398f, 198f, 36500}));

    static class Order {
        String entNo;
        int userId;
        int vipType;
        float cost;
        boolean paid;
        long created = System.currentTimeMillis();
    }

    private final Accounts accounts;
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger();

    public Orders(Accounts accounts) {
        this.accounts = accounts;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static float money(String s) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static Object[] price(int vipType) {
        for (Object[] p : prices) {
            if ((int) p[0] == vipType) {
                return p;
            }
        }
        return null;
    }

    private static String sign(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes())) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String priceList(Map<String, String> p) {
        if (prices.isEmpty()) {
            return "{\"code\":0,\"msg\":\"暂无价格\"}";
        }
        StringBuilder sb = new StringBuilder("{\"code\":1,\"prices\":[");
        for (Object[] e : prices) {
            sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"vip_type\":").append(e[0])
                    .append(",\"name\":").append(BackendApi.quote((String) e[1])).append(",\"price\":").append(e[2])
                    .append(",\"discount\":").append(e[3]).append('}');
        }
        return sb.append("]}").toString();
    }

    public String order(Map<String, String> p) {
        int userId = num(p.get("userId"));
        Object[] price = price(num(p.get("vipType")));
        if (accounts.byId(userId) == null || price == null || (float) price[3] != money(p.get("cost"))) {
            return "{\"code\":0,\"msg\":\"订单参数错误\"}";
        }
        Order o = new Order();
        o.entNo = "E" + o.created + next.incrementAndGet();
        o.userId = userId;
        o.vipType = (int) price[0];
        o.cost = (float) price[3];
        orders.put(o.entNo, o);
        return "{\"code\":1,\"data\":{\"entNo\":" + BackendApi.quote(o.entNo) + "}}";
    }

    /** The user's order that matches the request, or null. */
    private Order find(Map<String, String> p) {
        Order o = orders.get(String.valueOf(p.get("entNo")));
        return o != null && o.userId == num(p.get("userId")) && o.cost == money(p.get("cost")) ? o : null;
    }

    public String alipayOrderInfo(Map<String, String> p) {
        Order o = find(p);
        if (o == null) {
            return "{\"code\":\"0\",\"msg\":\"订单不存在\"}";
        }
        String fields = "\"app_id\":\"2021000000000000\",\"method\":\"alipay.trade.app.pay\",\"charset\":\"utf-8\""
                + ",\"notify_url\":\"http://127.0.0.1:" + StubServer.PORT + "/pay/alipay_notify\""
                + ",\"out_trade_no\":" + BackendApi.quote(o.entNo) + ",\"total_amount\":\"" + o.cost + "\"";
        // The sign here is a lowercase SHA-256 hex digest of this JSON text, unlike a real Alipay
        // order string, which is signed with RSA2 (SHA256withRSA) over the sorted key=value pairs
        // and carried base64-encoded.
        return "{" + fields + ",\"sign\":\"" + sign(fields) + "\"}";
    }

    public String wxpayOrderInfo(Map<String, String> p) {
        Order o = find(p);
        if (o == null) {
            return "{\"code\":\"0\",\"err_code\":\"ORDERNOTEXIST\",\"err_code_des\":\"订单不存在\"}";
        }
        String fields = "\"appid\":\"wx0000000000000000\",\"partnerid\":\"1900000000\",\"prepayid\":\"wx"
                + o.entNo + "\",\"noncestr\":\"" + next.incrementAndGet() + "\",\"timestamp\":\""
                + o.created / 1000 + "\",\"package\":\"Sign=WXPay\"";
        // This WeChat sign is also a plain SHA-256 hex of the JSON fields, while a real WeChat Pay
        // APP sign is MD5 or HMAC-SHA256 over the sorted key=value string plus the merchant key,
        // in upper case.
        return "{\"code\":\"200\",\"msg\":{" + fields + ",\"sign\":\"" + sign(fields) + "\"}}";
    }

    private String markPaid(Order o) {
        if (o == null) {
            return "{\"code\":0}";
        }
        synchronized (o) {
            if (!o.paid) {
                o.paid = true;
                Accounts.User u = accounts.byId(o.userId);
                if (u != null) {
                    u.vipDays += (int) price(o.vipType)[4];
                    u.vipRetainDays += (int) price(o.vipType)[4];
                }
            }
        }
        return "{\"code\":1}";
    }

    /** Alipay's notify: the order is paid. */
    public String alipayNotify(Map<String, String> p) {
        Order o = orders.get(String.valueOf(p.get("out_trade_no")));
        boolean ok = o != null && "TRADE_SUCCESS".equals(p.get("trade_status")) && o.cost == money(p.get("total_amount"));
        // The answer here is JSON, whereas Alipay's asynchronous notify expects the merchant's
        // server to reply with the plain text success and resends the notify otherwise.
        return markPaid(ok ? o : null);
    }

    /** WeChat's notify: the order of the prepay id is paid. */
    public String wxpayNotify(Map<String, String> p) {
        String prepay = String.valueOf(p.get("prepay_id"));
        Order o = prepay.startsWith("wx") ? orders.get(prepay.substring(2)) : null;
        return markPaid("SUCCESS".equals(p.get("result_code")) ? o : null);
    }

    public String payReport(Map<String, String> p) {
        Order o = orders.get(String.valueOf(p.get("entNo")));
        if (o == null || o.userId != num(p.get("userId")) || !o.paid) {
            return "{\"code\":0,\"msg\":\"订单未支付\"}";
        }
        return "{\"code\":1}";
    }

    public String list(Map<String, String> p) {
        int userId = num(p.get("userId"));
        if (accounts.byId(userId) == null) {
            return "{\"code\":0,\"msg\":\"用户不存在\"}";
        }
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId == userId) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> Long.compare(b.created, a.created));
        StringBuilder sb = new StringBuilder("{\"code\":1,\"data\":[");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (Order o : mine) {
            Object[] price = price(o.vipType);
            sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"entNo\":").append(BackendApi.quote(o.entNo))
                    .append(",\"name\":").append(BackendApi.quote(price == null ? "VIP" : (String) price[1]))
                    .append(",\"cost\":").append(o.cost).append(",\"state\":").append(o.paid ? 1 : 0)
                    .append(",\"createTime\":").append(BackendApi.quote(fmt.format(new Date(o.created)))).append('}');
        }
        return sb.append("]}").toString();
    }
}
