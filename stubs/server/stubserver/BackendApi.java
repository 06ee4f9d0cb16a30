/*
 * Stand-in for the app's backend (part of the stand-in server, see StubServer): users, SMS codes,
 * VIP days and orders kept in memory, checked for real. Billing answers unpaid.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class BackendApi {
    /** Path (without the leading slash) to the function that answers it with JSON. */
    private final Map<String, Function<Map<String, String>, String>> routes = new ConcurrentHashMap<>();
    /** How many reports arrived. */
    public final AtomicInteger reports = new AtomicInteger();
    /** Users, SMS codes and VIP days (sign-in routes); tests read SMS codes here. */
    public final Accounts accounts = new Accounts();

    public BackendApi() {
        // ---- sign-in routes ----
        routes.put("user/sendCode", accounts::sendCode);
        routes.put("user/register", accounts::register);
        routes.put("user/login", accounts::login);
        routes.put("user/logout", accounts::logout);
        routes.put("user/vipInfo", accounts::vipInfo);
        routes.put("user/delete", accounts::delete);

        // ---- VIP purchase and order routes ----
        Orders orders = new Orders(accounts);
        routes.put("vip/price_list", orders::priceList);
        routes.put("vip/order", orders::order);
        routes.put("pay/alipay_order_info", orders::alipayOrderInfo);
        routes.put("pay/wxpay_order_info", orders::wxpayOrderInfo);
        routes.put("pay/alipay_notify", orders::alipayNotify);
        routes.put("wxpay/notify", orders::wxpayNotify);
        routes.put("pay/report", orders::payReport);
        routes.put("order/list", orders::list);

        // ---- report ----
        routes.put("report", p -> {
            if (p.get("timestamp") == null) {
                return "{\"code\":0}";
            }
            reports.incrementAndGet();
            return "{\"code\":1}";
        });
    }

    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = StubServer.readBody(exchange);
        String path = exchange.getRequestURI().getPath().substring(1);
        Function<Map<String, String>, String> route = routes.get(path);
        if (route == null) {
            StubServer.sendJson(exchange, 404, "{\"code\":0,\"msg\":\"no such path\"}");
            return;
        }
        StubServer.sendJson(exchange, 200, route.apply(StubServer.params(exchange, body)));
    }

    /** Escapes a value for a JSON string. */
    public static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
