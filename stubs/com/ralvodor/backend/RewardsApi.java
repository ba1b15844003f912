/*
 * Backend stand-in, misc part: the wallet (balance, recharge products, orders and their payment), the points
 * account with its tasks and the daily sign-in, prize delivery addresses, and coupons. State in memory per
 * account (AccountApi's sessions say who calls), reset() forgets it.
 *
 * Payment: no pay channel can be reached here, so an order is paid only when markPaid(orderNo) is called
 * (a test standing in for the channel's notice); until then it stays unpaid and the balance unchanged.
 *
 * Endpoints (paths as in res/values/strings_misc.xml; every call needs accesstoken, 1004 otherwise):
 *   bm/api/wallet/product_list                       -> balance (cents), productList[], instructionList[]
 *   bm/api/wallet/getPayment     bizType              -> payments [{payCode, name}] (2 WeChat, 1 Alipay)
 *   bm/api/wallet/createOrder    count, productIdentity -> orderNo (3001 no such product, 3002 bad count)
 *   bm/api/wallet/pay            orderNo, productIdentity, payCode -> payParam (the channel's parameters as
 *                                                       JSON text) (3003 no such order, 3004 paid already,
 *                                                       3005 pay way not offered)
 *   bm/api/wallet/rechargeRecord                     -> records [{orderNo, productName, price, status, createTime}]
 *   payment/app/getAvailablePayments type            -> data [{payName, payCode}]
 */
package com.ralvodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class RewardsApi {

    /** A recharge product: id, name, price in cents. */
    static final String[][] PRODUCTS = {
            {"recharge_6", "6元", "600"},
            {"recharge_12", "12元", "1200"},
            {"recharge_30", "30元", "3000"},
            {"recharge_68", "68元", "6800"},
            {"recharge_128", "128元", "12800"},
            {"recharge_208", "208元", "20800"},
    };

    /** One recharge order. */
    public static final class Order {
        public final String orderNo;
        public final String openid;
        public final String productIdentity;
        public final String productName;
        public final int price;
        public final int count;
        public final long created = System.currentTimeMillis();
        public boolean paid;

        Order(String orderNo, String openid, String[] product, int count) {
            this.orderNo = orderNo;
            this.openid = openid;
            this.productIdentity = product[0];
            this.productName = product[1];
            this.price = Integer.parseInt(product[2]);
            this.count = count;
        }
    }

    /** One account's wallet and points. */
    public static final class Wallet {
        public long balance;
        public final List<Order> orders = new ArrayList<>();
    }

    private static final AtomicLong NEXT_ORDER = new AtomicLong(20260000001L);
    static final Map<String, Wallet> wallets = new ConcurrentHashMap<>();
    static final Map<String, Order> orders = new ConcurrentHashMap<>();

    private RewardsApi() {
    }

    static void install(Backend b) {
        b.onReset(RewardsApi::reset);
        b.route("bm/api/wallet/product_list", RewardsApi::productList);
        b.route("bm/api/wallet/getPayment", c -> {
            if (AccountApi.caller(c) == null) return AccountApi.tokenError();
            JsonObject o = Backend.ok();
            JsonArray payments = new JsonArray();
            payments.add(payment(2, "微信支付"));
            payments.add(payment(1, "支付宝"));
            o.add("payments", payments);
            return o;
        });
        b.route("payment/app/getAvailablePayments", c -> {
            if (AccountApi.caller(c) == null) return AccountApi.tokenError();
            JsonObject o = Backend.ok();
            JsonArray data = new JsonArray();
            for (JsonObject p : new JsonObject[]{payment(2, "微信支付"), payment(1, "支付宝")}) {
                JsonObject d = new JsonObject();
                d.addProperty("payName", p.get("name").getAsString());
                d.addProperty("payCode", p.get("payCode").getAsInt());
                data.add(d);
            }
            o.add("data", data);
            return o;
        });
        b.route("bm/api/wallet/createOrder", RewardsApi::createOrder);
        b.route("bm/api/wallet/pay", RewardsApi::pay);
        b.route("bm/api/wallet/rechargeRecord", RewardsApi::rechargeRecord);
    }

    static synchronized void reset() {
        wallets.clear();
        orders.clear();
    }

    private static JsonObject payment(int code, String name) {
        JsonObject p = new JsonObject();
        p.addProperty("payCode", code);
        p.addProperty("name", name);
        return p;
    }

    /** The wallet of an account, made on first use. */
    public static Wallet wallet(String openid) {
        return wallets.computeIfAbsent(openid, k -> new Wallet());
    }

    private static String[] product(String id) {
        for (String[] p : PRODUCTS) {
            if (p[0].equals(id)) return p;
        }
        return null;
    }

    private static JsonObject productList(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        JsonObject o = Backend.ok();
        o.addProperty("balance", wallet(a.openid).balance);
        JsonArray list = new JsonArray();
        for (String[] p : PRODUCTS) {
            JsonObject j = new JsonObject();
            j.addProperty("productIdentity", p[0]);
            j.addProperty("productName", p[1]);
            j.addProperty("price", Integer.parseInt(p[2]));
            list.add(j);
        }
        o.add("productList", list);
        JsonArray rules = new JsonArray();
        rules.add("充值金额只能用于购买课程和服务");
        rules.add("充值后不可提现");
        o.add("instructionList", rules);
        return o;
    }

    private static synchronized JsonObject createOrder(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        String[] p = product(c.param("productIdentity"));
        if (p == null) return Backend.error(3001, "商品不存在");
        int count;
        try {
            count = Integer.parseInt(c.param("count"));
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count < 1) return Backend.error(3002, "购买数量不正确");
        Order order = new Order(String.valueOf(NEXT_ORDER.getAndIncrement()), a.openid, p, count);
        orders.put(order.orderNo, order);
        wallet(a.openid).orders.add(order);
        JsonObject o = Backend.ok();
        o.addProperty("orderNo", order.orderNo);
        return o;
    }

    private static synchronized JsonObject pay(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Order order = orders.get(c.param("orderNo"));
        if (order == null || !order.openid.equals(a.openid)
                || !order.productIdentity.equals(c.param("productIdentity"))) {
            return Backend.error(3003, "订单不存在");
        }
        if (order.paid) return Backend.error(3004, "订单已支付");
        JsonObject param = new JsonObject();
        switch (c.param("payCode")) {
            case "2":
                param.addProperty("appid", "wx0000000000000000");
                param.addProperty("partnerid", "1900000109");
                param.addProperty("prepayid", "wx" + order.orderNo);
                param.addProperty("package", "Sign=WXPay");
                param.addProperty("noncestr", Long.toHexString(order.created));
                param.addProperty("timestamp", String.valueOf(order.created / 1000));
                param.addProperty("sign", Integer.toHexString(order.orderNo.hashCode()));
                break;
            case "1":
                param.addProperty("url", "out_trade_no=" + order.orderNo + "&total_amount="
                        + (order.price * order.count / 100.0));
                break;
            default:
                return Backend.error(3005, "不支持的支付方式");
        }
        JsonObject o = Backend.ok();
        o.addProperty("payParam", param.toString());
        return o;
    }

    private static JsonObject rechargeRecord(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        JsonObject o = Backend.ok();
        JsonArray records = new JsonArray();
        List<Order> list = new ArrayList<>(wallet(a.openid).orders);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        for (int i = list.size() - 1; i >= 0; i--) {
            Order order = list.get(i);
            JsonObject r = new JsonObject();
            r.addProperty("orderNo", order.orderNo);
            r.addProperty("productName", order.productName);
            r.addProperty("price", order.price * order.count);
            r.addProperty("status", order.paid ? 1 : 0);
            r.addProperty("createTime", f.format(new Date(order.created)));
            records.add(r);
        }
        o.add("records", records);
        return o;
    }

    // ---- the stand-in's own API, for tests ----

    /** The pay channel's notice that an order was paid: the balance grows by its amount. */
    public static synchronized boolean markPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null || order.paid) return false;
        order.paid = true;
        wallet(order.openid).balance += (long) order.price * order.count;
        return true;
    }

    /** The orders of an account, oldest first. */
    public static List<Order> ordersOf(String openid) {
        return new ArrayList<>(wallet(openid).orders);
    }
}
