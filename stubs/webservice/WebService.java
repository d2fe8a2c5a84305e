/*
 * Stand-in for the shop's web service, which can't be had here. A small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 with its state in memory, seeded with a few products, one
 * user and the bank details. GET replies are {"<Name>Result": [...]}; POSTs take a JSON object and
 * reply {"Success": bool, "Message": "..."}. Admin/OrderStatus is the shop's back office, which the
 * app never calls. Run on its own with `mvn -q test-compile exec:java` (port 18080, the port of
 * the app's path_webservice, or the first argument); the tests start it in-process.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class WebService implements HttpHandler {

    static class Order {
        int id, status = 1, user;
        String no, created = now(), trackingType, trackingNo, trackingDate;
        double delivery, discount;
        final List<JSONObject> lines = new ArrayList<JSONObject>();
    }

    private static final String BANK = "ธนาคารกรุงไทย เลขที่บัญชี 123-4-56789-0 ชื่อบัญชี ร้านค้าออนไลน์";
    private final HttpServer server;
    private final List<JSONObject> products = new ArrayList<JSONObject>();
    private final JSONObject user = new JSONObject();
    private String password = "1234";
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private int lastOrderId, lastLineId;
    private final byte[] image;

    public WebService(int port) throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        String images = "http://127.0.0.1:" + port + "/Image/";
        products.add(product("1", "Nestle", "กาแฟเย็น", "45.00", images + "1.png"));
        products.add(product("2", "Lay's", "มันฝรั่งทอด", "20.00", images + "2.png"));
        products.add(product("3", "Singha", "น้ำดื่ม", "7.50", null));
        user.put("Id", 1).put("Name", "สมชาย ใจดี").put("Address", "99 ถนนสุขุมวิท กรุงเทพฯ")
                .put("Email", "somchai@example.com").put("MobilePhoneNumber", "0812345678")
                .put("Status", "1").put("UserGroup", "2");
        BufferedImage picture = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                picture.setRGB(x, y, 0xE08A2C);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        image = png.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new WebService(port).start();
        System.out.println("Web service stand-in on http://127.0.0.1:" + port + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static JSONObject product(String id, String brand, String name, String price, String img) throws JSONException {
        return new JSONObject().put("Id", id).put("Brand", brand).put("Name", name)
                .put("SalePriceVatInc", price).put("ImgURL", img == null ? JSONObject.NULL : img);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static JSONObject reply(boolean success, String message) throws JSONException {
        return new JSONObject().put("Success", success).put("Message", message);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] body;
        try {
            Object result;
            if (path.startsWith("Image/")) {
                type = "image/png";
                result = image;
            } else if ("POST".equals(exchange.getRequestMethod())) {
                result = post(path, new JSONObject(read(exchange.getRequestBody())));
            } else {
                int slash = path.indexOf('/');
                String name = slash < 0 ? path : path.substring(0, slash);
                JSONArray rows = get(name, slash < 0 ? "" : path.substring(slash + 1));
                result = rows == null ? null : new JSONObject().put(name + "Result", rows);
            }
            if (result == null) {
                code = 404;
                result = reply(false, "ไม่พบบริการ " + path);
            }
            body = result instanceof byte[] ? (byte[]) result : result.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            code = 400;
            body = ("{\"Success\":false,\"Message\":" + JSONObject.quote(e.getMessage()) + "}").getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    private JSONObject findProduct(String id) throws JSONException {
        for (JSONObject p : products) {
            if (p.getString("Id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private double total(Order o) throws JSONException {
        double total = 0;
        for (JSONObject line : o.lines) {
            total += findProduct(line.getString("ProductId")).getDouble("SalePriceVatInc") * line.getInt("Qty");
        }
        return total;
    }

    /** The rows of a GET call, or null for an unknown call. */
    private JSONArray get(String name, String arg) throws JSONException {
        JSONArray rows = new JSONArray();
        Order o = orders.get(arg);
        if (name.equals("GetProduct")) {
            for (JSONObject p : products) {
                rows.put(p);
            }
        } else if (name.equals("GetProductById")) {
            JSONObject p = findProduct(arg);
            if (p != null) {
                rows.put(p);
            }
        } else if (name.equals("GetOrderNoGenerator")) {
            o = new Order();
            o.id = ++lastOrderId;
            o.no = String.format(Locale.US, "OR%05d", o.id);
            orders.put(o.no, o);
            rows.put(new JSONObject().put("Id", o.id).put("OrderNo", o.no).put("CreateDate", o.created));
        } else if (!name.matches("GetOrderProductByOrderNo|GetOrderStatus|GetOrderDetailByOrderNo|GetBankAccount|GetDelivery")) {
            return null;
        } else if (o == null) {
            return rows;
        } else if (name.equals("GetOrderProductByOrderNo")) {
            for (JSONObject line : o.lines) {
                JSONObject p = findProduct(line.getString("ProductId"));
                double price = p.getDouble("SalePriceVatInc");
                rows.put(new JSONObject().put("Id", line.getString("Id")).put("ProductName", p.getString("Name"))
                        .put("Qty", String.valueOf(line.getInt("Qty"))).put("Price", money(price))
                        .put("TotalPrice", money(price * line.getInt("Qty"))).put("ImageUrl", p.get("ImgURL")));
            }
        } else if (name.equals("GetOrderStatus")) {
            rows.put(new JSONObject().put("Id", o.status));
        } else if (name.equals("GetOrderDetailByOrderNo")) {
            double total = total(o);
            rows.put(new JSONObject().put("TotalPrice", money(total)).put("DeliveryPrice", money(o.delivery))
                    .put("Discount", money(o.discount)).put("AllPrice", money(total + o.delivery - o.discount))
                    .put("Name", o.user == user.getInt("Id") ? user.getString("Name") : ""));
        } else if (name.equals("GetBankAccount")) {
            rows.put(new JSONObject().put("BankDetail", BANK));
        } else if (o.trackingNo != null) {
            rows.put(new JSONObject().put("TrackingType", o.trackingType).put("TrackingNo", o.trackingNo)
                    .put("CreateDate", o.trackingDate));
        }
        return rows;
    }

    private static JSONObject move(Order o, int from, int to) throws JSONException {
        if (o == null || o.status != from) {
            return reply(false, "สถานะรายการสั่งซื้อไม่ถูกต้อง");
        }
        o.status = to;
        return reply(true, "สำเร็จ");
    }

    /** The reply to a POST call, or null for an unknown call. */
    private JSONObject post(String name, JSONObject in) throws JSONException {
        Order o = orders.get(in.optString("OrderNo"));
        if (name.equals("TYCAPP/AddProduct")) {
            if (o == null || o.status != 1) {
                return reply(false, "ไม่พบรายการสั่งซื้อที่แก้ไขได้");
            } else if (in.optInt("OrderUser") != user.getInt("Id")) {
                return reply(false, "ไม่พบผู้ใช้");
            } else if (findProduct(in.optString("ProductId")) == null) {
                return reply(false, "ไม่พบสินค้า");
            } else if (in.optInt("Qty") < 1) {
                return reply(false, "จำนวนไม่ถูกต้อง");
            }
            o.user = in.getInt("OrderUser");
            o.lines.add(new JSONObject().put("Id", String.valueOf(++lastLineId))
                    .put("ProductId", in.getString("ProductId")).put("Qty", in.getInt("Qty")));
            return reply(true, "เพิ่มสินค้าสำเร็จ");
        } else if (name.equals("TYCAPP/DeleteProduct")) {
            for (Order order : orders.values()) {
                for (Iterator<JSONObject> i = order.lines.iterator(); order.status == 1 && i.hasNext(); ) {
                    if (i.next().getString("Id").equals(in.optString("Id"))) {
                        i.remove();
                        return reply(true, "ลบสินค้าสำเร็จ");
                    }
                }
            }
            return reply(false, "ไม่พบสินค้าที่ลบได้");
        } else if (name.equals("TYCAPP/DeleteOrder")) {
            JSONObject result = move(o, 1, 0);
            if (result.getBoolean("Success")) {
                orders.remove(o.no);
            }
            return result;
        } else if (name.equals("TYCAPP/ComfirmOrder")) {
            return o != null && o.lines.isEmpty() ? reply(false, "ไม่มีสินค้าในรายการ") : move(o, 1, 2);
        } else if (name.equals("TYCAPP/NotifyPayment")) {
            return move(o, 3, 4);
        } else if (name.equals("TYCAPP/ConfirmDelivery")) {
            return move(o, 6, 7);
        } else if (name.equals("TYCAPP/Login")) {
            if (!user.getString("Email").equals(in.optString("Email")) || !password.equals(in.optString("Password"))) {
                return reply(false, "อีเมลหรือรหัสผ่านไม่ถูกต้อง");
            }
            JSONObject result = reply(true, "เข้าสู่ระบบสำเร็จ");
            for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, user.get(key));
            }
            return result;
        } else if (name.equals("TYCAPP/ChangePassword")) {
            if (in.optInt("Id") != user.getInt("Id") || !password.equals(in.optString("OldPassword"))) {
                return reply(false, "รหัสผ่านเดิมไม่ถูกต้อง");
            } else if (in.optString("NewPassword").isEmpty()) {
                return reply(false, "กรุณาใส่รหัสผ่านใหม่");
            }
            password = in.getString("NewPassword");
            return reply(true, "เปลี่ยนรหัสผ่านสำเร็จ");
        } else if (name.equals("Admin/OrderStatus")) {
            if (o == null) {
                return reply(false, "ไม่พบรายการสั่งซื้อ");
            }
            o.status = in.getInt("StatusId");
            if (o.status == 3) {
                o.delivery = in.optDouble("DeliveryPrice", 0);
                o.discount = in.optDouble("Discount", 0);
            } else if (o.status == 6) {
                o.trackingType = in.optString("TrackingType");
                o.trackingNo = in.optString("TrackingNo");
                o.trackingDate = now();
            }
            return reply(true, "สำเร็จ");
        }
        return null;
    }
}
