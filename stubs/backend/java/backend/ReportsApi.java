// Stand-in for the app's one backend (stubs/backend): the endpoints of reports.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The sales report and the performance statistics of the user's company, computed from the risk
 * orders in orders.json: an order is entered on its order_time with its values.loan_money (万元);
 * an ended order (node_k "") closed (color "2", 成单/放款) or was refused (color "3") on its last
 * opinion's handle_time, else on its order_time. "Now" is the request's __time__. The monthly
 * targets are in reports.json.
 */
final class ReportsApi {

    private static final String[] QUARTERS = {"一季度", "二季度", "三季度", "四季度"};

    static void register(Backend b) {
        b.json("/zzzs_v2_count_list/sale", ReportsApi::sale);
        b.json("/zzzs_v2_count_list/getlist", ReportsApi::list);
    }

    /** One order as the reports count it. */
    private static final class Order {
        LocalDate entered;
        LocalDate ended;
        String color = "";
        BigDecimal amount = BigDecimal.ZERO;
    }

    /** The figures of one period [from, to). */
    private static final class Figures {
        int entered, closed, refused;
        BigDecimal enteredAmount = BigDecimal.ZERO;
        BigDecimal closedAmount = BigDecimal.ZERO;

        Figures(List<Order> orders, LocalDate from, LocalDate to) {
            for (Order o : orders) {
                if (in(o.entered, from, to)) {
                    entered++;
                    enteredAmount = enteredAmount.add(o.amount);
                }
                if (o.ended != null && in(o.ended, from, to)) {
                    if (o.color.equals("2")) {
                        closed++;
                        closedAmount = closedAmount.add(o.amount);
                    } else if (o.color.equals("3")) {
                        refused++;
                    }
                }
            }
        }
    }

    private static boolean in(LocalDate d, LocalDate from, LocalDate to) {
        return d != null && !d.isBefore(from) && d.isBefore(to);
    }

    private static LocalDate date(String time) {
        try {
            return time.length() < 10 ? null : LocalDate.parse(time.substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The company's orders. */
    private static List<Order> orders(Call c) {
        List<Order> out = new ArrayList<>();
        for (JsonElement e : Backend.seed("orders.json").getAsJsonObject().getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!Backend.str(o, "company_k").equals(c.companyK())) continue;
            Order r = new Order();
            r.entered = date(Backend.str(o, "order_time"));
            JsonObject values = o.getAsJsonObject("values");
            try {
                r.amount = new BigDecimal(Backend.str(values, "loan_money").trim());
            } catch (NumberFormatException ignored) {
            }
            if (Backend.str(o, "node_k").isEmpty()) {
                r.color = Backend.str(o, "color");
                JsonElement opinion = values == null ? null : values.get("last_opinion");
                LocalDate at = opinion != null && opinion.isJsonObject()
                        ? date(Backend.str(opinion.getAsJsonObject(), "handle_time")) : null;
                r.ended = at != null ? at : r.entered;
            }
            out.add(r);
        }
        return out;
    }

    private static LocalDate today(Call c) {
        long t;
        try {
            t = Long.parseLong(c.str("__time__"));
        } catch (NumberFormatException e) {
            t = System.currentTimeMillis();
        }
        return Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static String num(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    private static JsonObject item(String title, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("value", value);
        return o;
    }

    private static int target(Call c) {
        JsonObject targets = Backend.seed("reports.json").getAsJsonObject().getAsJsonObject("targets");
        try {
            return Integer.parseInt(Backend.str(targets, c.companyK()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** SMART_REPORT: this month's closed orders against the company's target, and the running totals. */
    static Object sale(Call c) {
        List<Order> orders = orders(c);
        LocalDate month = today(c).withDayOfMonth(1);
        Figures f = new Figures(orders, month, month.plusMonths(1));
        int target = target(c);

        JsonObject top = new JsonObject();
        top.addProperty("title", "本月成单目标");
        top.addProperty("target", String.valueOf(target));
        top.addProperty("completed", String.valueOf(f.closed));
        top.addProperty("ncompleted", String.valueOf(Math.max(0, target - f.closed)));
        JsonArray topList = new JsonArray();
        topList.add(item("本月进件", f.entered + "单"));
        topList.add(item("进件金额", num(f.enteredAmount) + "万元"));
        topList.add(item("本月放款", num(f.closedAmount) + "万元"));
        topList.add(item("本月拒单", f.refused + "单"));
        top.add("list", topList);

        Figures all = new Figures(orders, LocalDate.MIN, LocalDate.MAX);
        int pending = 0;
        for (Order o : orders) if (o.ended == null) pending++;
        JsonObject bottom = new JsonObject();
        bottom.addProperty("title", "累计业绩");
        JsonArray bottomList = new JsonArray();
        bottomList.add(item("累计进件(单)", String.valueOf(all.entered)));
        bottomList.add(item("处理中(单)", String.valueOf(pending)));
        bottomList.add(item("累计成单(单)", String.valueOf(all.closed)));
        bottomList.add(item("累计拒单(单)", String.valueOf(all.refused)));
        bottomList.add(item("累计放款(万元)", num(all.closedAmount)));
        bottomList.add(item("累计进件金额(万元)", num(all.enteredAmount)));
        bottom.add("list", bottomList);

        JsonObject answer = new JsonObject();
        answer.add("top", top);
        answer.add("bottom", bottom);
        return answer;
    }

    /**
     * ANALYSIS_LIST: type "1" the days of the month date ("yyyy-MM"), "2" the months and "3" the
     * quarters of the year date ("yyyy"), up to today. Each period: its loans as the chart's value,
     * and its detail rows compared with the period before.
     */
    static Object list(Call c) throws ApiError {
        String type = c.need("type", "请选择统计类型");
        String date = c.need("date", "请选择时间");
        LocalDate today = today(c);
        LocalDate first;
        int count;
        int months;
        try {
            if (type.equals("1")) {
                first = YearMonth.parse(date).atDay(1);
                count = first.lengthOfMonth();
                months = 0;
            } else if (type.equals("2") || type.equals("3")) {
                first = LocalDate.of(Integer.parseInt(date.trim()), 1, 1);
                months = type.equals("2") ? 1 : 3;
                count = 12 / months;
            } else {
                throw ApiError.fail("统计类型错误");
            }
        } catch (DateTimeParseException | NumberFormatException e) {
            throw ApiError.fail("时间格式错误");
        }
        String tip = type.equals("1") ? "较前日" : type.equals("2") ? "较上月" : "较上季";

        List<Order> orders = orders(c);
        JsonArray list = new JsonArray();
        for (int i = 0; i < count; i++) {
            LocalDate from = months == 0 ? first.plusDays(i) : first.plusMonths((long) i * months);
            if (from.isAfter(today)) break;
            LocalDate to = months == 0 ? from.plusDays(1) : from.plusMonths(months);
            LocalDate before = months == 0 ? from.minusDays(1) : from.minusMonths(months);
            Figures now = new Figures(orders, from, to);
            Figures last = new Figures(orders, before, from);

            JsonObject period = new JsonObject();
            period.addProperty("name", months == 3 ? QUARTERS[i] : String.valueOf(i + 1));
            period.addProperty("value", String.valueOf(now.closedAmount.setScale(0, RoundingMode.HALF_UP).intValue()));
            JsonArray entries = new JsonArray();
            entries.add(row("进件单数", now.entered, last.entered, tip));
            entries.add(row("进件金额(万元)", now.enteredAmount, last.enteredAmount, tip));
            JsonArray results = new JsonArray();
            results.add(row("成单数", now.closed, last.closed, tip));
            results.add(row("放款金额(万元)", now.closedAmount, last.closedAmount, tip));
            results.add(row("拒单数", now.refused, last.refused, tip));
            JsonArray datelist = new JsonArray();
            datelist.add(entries);
            datelist.add(results);
            period.add("datelist", datelist);
            list.add(period);
        }

        LocalDate start = today;
        for (Order o : orders) if (o.entered != null && o.entered.isBefore(start)) start = o.entered;
        JsonObject answer = new JsonObject();
        answer.addProperty("starttime", YearMonth.from(start).toString());
        answer.add("list", list);
        return answer;
    }

    private static JsonObject row(String title, int value, int before, String tip) {
        return row(title, BigDecimal.valueOf(value), BigDecimal.valueOf(before), tip);
    }

    /** One detail row: type "1" up, "2" down, "0" level with the period before; tipvalue the change. */
    private static JsonObject row(String title, BigDecimal value, BigDecimal before, String tip) {
        int cmp = value.compareTo(before);
        JsonObject o = item(title, num(value));
        o.addProperty("tip", tip);
        o.addProperty("tipvalue", num(value.subtract(before).abs()));
        o.addProperty("type", cmp > 0 ? "1" : cmp < 0 ? "2" : "0");
        return o;
    }
}
