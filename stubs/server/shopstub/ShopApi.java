/*
 * Stand-in for the shop's REST backend (/api/...), part of ShopStub: used by the tests and the start
 * command only, never shipped with the app. Catalogue from stubs/data/catalogue.json; customers and
 * orders are kept in memory. Every body is one line of JSON (the app reads only the first line).
 */
package shopstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class ShopApi {
    record Reply(int http, String json) {}

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject data;
    private final List<JsonObject> customers = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private int nextCustomerId = 1001, nextOrderId = 5001;

    ShopApi(Path catalogue) throws IOException {
        data = JsonParser.parseString(Files.readString(catalogue, StandardCharsets.UTF_8)).getAsJsonObject();
        if (data.has("Customers"))
            for (JsonElement c : data.getAsJsonArray("Customers")) {
                customers.add(c.getAsJsonObject().deepCopy());
                nextCustomerId = Math.max(nextCustomerId, c.getAsJsonObject().get("CustomerID").getAsInt() + 1);
            }
    }

    /** Answers a request to path (lower case, no trailing slash); null when it is no API route. */
    synchronized Reply handle(String method, String path, Map<String, String> form, String body) {
        boolean get = method.equals("GET"), post = method.equals("POST");
        switch (path) {
            case "/api/category": return get ? list("CategoryList", data.get("CategoryList")) : null;
            case "/api/subcategory": return get ? list("SubCategoryList", data.get("SubCategoryList")) : null;
            case "/api/sub_subcategory": return get ? list("Sub_SubCategoryList", data.get("Sub_SubCategoryList")) : null;
            case "/api/childproduct": return get ? list("ChildProductList", data.get("ChildProductList")) : null;
            case "/api/productoffer": return get ? list("ProductList", offers()) : null;
            case "/api/shippingcharge": return get ? shippingCharges() : null;
            case "/api/login": return post ? login(form) : null;
            case "/api/customerregistration": return post ? register(form) : null;
            case "/api/orderplace": return post ? placeOrder(body) : null;
            case "/api/ordercomplete": return post ? completeOrder(form) : null;
            case "/api/onlineorder": return post ? changeStatus(form) : get ? customerOrders(form) : null;
            default: return null;
        }
    }

    private JsonArray offers() {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("ChildProductList")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "IsonlineProd").equals("false") || str(p, "Status").equals("false")) continue;
            if (p.get("OnlineOfferPrice").getAsDouble() >= p.get("OnlineSellingprice").getAsDouble()) continue;
            JsonObject o = new JsonObject();
            o.add("ProductID", p.get("ChildProductID"));
            o.add("ProductName", p.get("ChildProductName"));
            o.add("BrandName", p.get("BrandName"));
            o.add("SellingPrice", p.get("OnlineSellingprice"));
            o.add("OfferPrice", p.get("OnlineOfferPrice"));
            o.add("ProductImage", p.get("ProductImage"));
            o.add("UnitName", p.get("UnitName"));
            out.add(o);
        }
        return out;
    }

    private Reply shippingCharges() {
        List<JsonElement> slabs = new ArrayList<>();
        data.getAsJsonArray("ShippingchargeList").forEach(slabs::add);
        slabs.sort(Comparator.comparingDouble(s -> s.getAsJsonObject().get("cartTotalUpto").getAsDouble()));
        JsonArray sorted = new JsonArray();
        slabs.forEach(sorted::add);
        JsonObject o = status(200);
        o.add("ShippingchargeList", sorted);
        return ok(o);
    }

    private Reply login(Map<String, String> form) {
        JsonObject c = customerByMobile(form.get("CustomerMobile"));
        if (c == null) {
            JsonObject o = new JsonObject();
            o.addProperty("Message", "Mobile Not Registered");
            return new Reply(404, GSON.toJson(o));
        }
        JsonObject last = null;
        for (JsonObject order : orders)
            if (order.get("CustomerID").getAsInt() == c.get("CustomerID").getAsInt()) last = order;
        JsonObject customer = c.deepCopy();
        customer.addProperty("ShippingAddress", last == null ? "" : str(last, "ShippingAddress"));
        customer.addProperty("ShippingLandmark", last == null ? "" : str(last, "ShippingLandmark"));
        JsonObject o = new JsonObject();
        o.add("Customer", customer);
        return ok(o);
    }

    private Reply register(Map<String, String> form) {
        String mobile = form.getOrDefault("CustomerMobile", "").trim();
        JsonObject c;
        if ("update".equalsIgnoreCase(form.get("Action"))) {
            c = customerById(toInt(form.get("CustomerID")));
            JsonObject owner = customerByMobile(mobile);
            if (c == null || (owner != null && owner != c)) return registration(404, 0);
            setIfGiven(c, "CustomerMobile", mobile);
        } else {
            if (mobile.isEmpty()) return registration(404, 0);
            c = customerByMobile(mobile);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("CustomerID", nextCustomerId++);
                c.addProperty("CustomerName", "");
                c.addProperty("CustomerMail", "");
                c.addProperty("CustomerMobile", mobile);
                customers.add(c);
            }
        }
        setIfGiven(c, "CustomerName", form.get("CustomerName"));
        setIfGiven(c, "CustomerMail", form.get("CustomerMail"));
        return registration(200, c.get("CustomerID").getAsInt());
    }

    private Reply placeOrder(String body) {
        JsonObject order;
        try {
            order = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return orderReply(400, 0);
        }
        JsonElement lines = order.get("OnlineOrderDetailsList");
        if (customerById(toInt(str(order, "CustomerID"))) == null || lines == null || !lines.isJsonArray()
                || lines.getAsJsonArray().isEmpty())
            return orderReply(400, 0);
        int id = nextOrderId++;
        order.addProperty("OrderID", id);
        order.addProperty("Status", "Open");
        orders.add(order);
        return orderReply(200, id);
    }

    private Reply completeOrder(Map<String, String> form) {
        String code = form.getOrDefault("RSPCODE", "").trim();
        JsonObject order = orderById(toInt(form.get("BankResponseId")));
        if (order == null || !(code.equals("0") || code.equals("00"))) return orderReply(400, 0);
        order.addProperty("Status", "Paid");
        return orderReply(200, order.get("OrderID").getAsInt());
    }

    private Reply changeStatus(Map<String, String> form) {
        JsonObject order = orderById(toInt(form.get("OnlineOrderID")));
        String status = form.getOrDefault("Status", "").trim();
        if (order == null) return ok(status(404));
        if (status.isEmpty()) return ok(status(400));
        order.addProperty("Status", status);
        return ok(status(200));
    }

    private Reply customerOrders(Map<String, String> query) {
        int customerId = toInt(query.get("CustomerID"));
        JsonArray list = new JsonArray();
        for (JsonObject order : orders)
            if (order.get("CustomerID").getAsInt() == customerId) {
                JsonObject o = new JsonObject();
                o.add("OrderID", order.get("OrderID"));
                o.add("GrandTotalAmount", order.has("GrandTotalAmount") ? order.get("GrandTotalAmount") : new JsonPrimitive(0));
                o.add("Status", order.get("Status"));
                list.add(o);
            }
        JsonObject o = status(200);
        o.add("OnlineOrderList", list);
        return ok(o);
    }

    private JsonObject customerByMobile(String mobile) {
        if (mobile == null || mobile.isBlank()) return null;
        for (JsonObject c : customers) if (str(c, "CustomerMobile").equals(mobile.trim())) return c;
        return null;
    }

    private JsonObject customerById(int id) {
        for (JsonObject c : customers) if (id != 0 && c.get("CustomerID").getAsInt() == id) return c;
        return null;
    }

    private JsonObject orderById(int id) {
        for (JsonObject o : orders) if (id != 0 && o.get("OrderID").getAsInt() == id) return o;
        return null;
    }

    private static void setIfGiven(JsonObject o, String key, String value) {
        if (value != null && !value.isBlank()) o.addProperty(key, value.trim());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject status(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", code);
        return o;
    }

    private static Reply registration(int code, int id) {
        JsonObject o = status(code);
        o.addProperty("Result", id);
        return ok(o);
    }

    private static Reply orderReply(int code, int id) {
        JsonObject o = status(code);
        o.addProperty("OrderID", id);
        return ok(o);
    }

    private static Reply list(String key, JsonElement items) {
        JsonObject o = new JsonObject();
        o.add(key, items);
        return ok(o);
    }

    private static Reply ok(JsonObject o) {
        return new Reply(200, GSON.toJson(o));
    }
}
