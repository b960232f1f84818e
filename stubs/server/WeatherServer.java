// Replacement of the weather data service (the service the app was written against can't be had): a loopback
// HTTP server that computes a city's weather from the request, in the shape the app's bean.Weather reads.
// GET /weather?code=<city code> -> {"weather":[16 days from yesterday],"pm25":{..},"alert":[..],
// "hourly_forecast":[24 hours from now],"realtime":{..},"life":[..],"tips":".."}; 400 without a code.
// The values are a deterministic simulation: each day's weather follows from the city code, the date and the
// season (the same day reads the same in every request), the hours follow the day's temperatures.
// Run: java stubs/server/WeatherServer.java [port]   (0 or none = any free port); the app reads the URL from the
// system property app.weather.url (e.g. http://127.0.0.1:PORT/weather).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Random;

public class WeatherServer {
    public static final String PATH = "/weather";
    private static final String[][] STATES = {{"0", "晴"}, {"1", "多云"}, {"2", "阴"}, {"3", "阵雨"}, {"4", "雷阵雨"},
            {"7", "小雨"}, {"8", "中雨"}, {"9", "大雨"}, {"10", "暴雨"}, {"14", "小雪"}, {"15", "中雪"}, {"18", "雾"}, {"53", "霾"}};
    private static final String[] WINDS = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风", "无持续风向"};
    private static final String[][] ALERTS = {{"暴雨", "3"}, {"大风", "5"}, {"高温", "0"}, {"大雾", "18"}, {"寒潮", "14"}};
    private static final String[] LEVELS = {"蓝色", "黄色", "橙色", "红色"};

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port); stop it with server.stop(0). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, WeatherServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String code = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals("code")) code = URLDecoder.decode(kv[1], StandardCharsets.UTF_8).trim();
            }
        }
        int status = 200;
        String body;
        if (code == null || code.isEmpty()) {
            status = 400;
            body = "{\"error\":\"no city code\"}";
        } else {
            body = weather(code, LocalDateTime.now());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One day of a city: the same code and date always give the same day. */
    private static final class Day {
        final LocalDate date;
        final int high, low, aqi, windDay, windNight, power;
        final String[] day, night;

        Day(String code, LocalDate date) {
            this.date = date;
            Random r = new Random(code.hashCode() * 1_000_003L + date.toEpochDay());
            // Seasonal mean (coldest mid January), shifted per city by -6 to +4 degrees.
            double season = 14 - 14 * Math.cos(2 * Math.PI * (date.getDayOfYear() - 15) / 365.0);
            int mean = (int) Math.round(season + Math.floorMod(code.hashCode(), 11) - 6);
            high = mean + 3 + r.nextInt(5);
            low = high - 6 - r.nextInt(5);
            aqi = 20 + r.nextInt(r.nextInt(4) == 0 ? 260 : 110);
            windDay = r.nextInt(WINDS.length);
            windNight = r.nextInt(WINDS.length);
            power = 1 + r.nextInt(5);
            day = state(r.nextInt(100), high);
            night = state(r.nextInt(100), low);
        }

        private static String[] state(int roll, int temperature) {
            // Half the time clear or cloudy, then overcast, rain (snow when freezing), fog or haze.
            int i = roll < 30 ? 0 : roll < 50 ? 1 : roll < 62 ? 2 : roll < 92 ? 3 + (roll - 62) / 6 : roll < 96 ? 11 : 12;
            if (temperature <= 0 && i >= 3 && i <= 8) i = i < 6 ? 9 : 10;
            return STATES[i];
        }

        String state(boolean atNight) {
            return (atNight ? night : day)[1];
        }
    }

    static String weather(String code, LocalDateTime now) {
        LocalDate today = now.toLocalDate();
        Random r = new Random(code.hashCode() * 31L + now.toLocalDate().toEpochDay() * 24 + now.getHour());
        Day[] days = new Day[16];
        for (int i = 0; i < days.length; i++) days[i] = new Day(code, today.plusDays(i - 1));
        Day t = days[1];
        StringBuilder json = new StringBuilder("{\"weather\":[");
        for (int i = 0; i < days.length; i++) {
            Day d = days[i];
            int sunrise = 6 * 60 + 50 - (int) (70 * Math.sin(2 * Math.PI * (d.date.getDayOfYear() - 80) / 365.0));
            json.append(i == 0 ? "" : ",").append("{\"date\":\"").append(d.date).append("\",\"aqi\":\"").append(d.aqi)
                    .append("\",\"info\":{\"day\":").append(list(d.day[0], d.day[1], d.high, WINDS[d.windDay], d.power + "级", clock(sunrise)))
                    .append(",\"night\":").append(list(d.night[0], d.night[1], d.low, WINDS[d.windNight], Math.max(1, d.power - 1) + "级", clock(25 * 60 - sunrise)))
                    .append("}}");
        }
        // Hours: a daily curve between the day's low (3:00) and high (15:00); each hour takes its day's / night's state.
        json.append("],\"hourly_forecast\":[");
        int nowTemperature = 0;
        for (int h = 0; h < 24; h++) {
            LocalDateTime at = now.plusHours(h);
            Day d = days[1 + (int) (at.toLocalDate().toEpochDay() - today.toEpochDay())];
            int temperature = (int) Math.round((d.high + d.low) / 2.0 + (d.high - d.low) / 2.0 * Math.cos(2 * Math.PI * (at.getHour() - 15) / 24));
            if (h == 0) nowTemperature = temperature;
            boolean night = at.getHour() < 6 || at.getHour() >= 18;
            json.append(h == 0 ? "" : ",").append("{\"time\":\"").append(String.format("%02d:00", at.getHour()))
                    .append("\",\"temperature\":\"").append(temperature).append("\",\"info\":\"").append(d.state(night))
                    .append("\",\"img\":\"").append((night ? d.night : d.day)[0]).append("\"}");
        }
        int humidity = 30 + r.nextInt(40) + (t.day[1].contains("雨") || t.day[1].contains("雾") ? 25 : 0);
        json.append("],\"realtime\":{\"wind\":{\"direct\":\"").append(WINDS[t.windDay]).append("\",\"power\":\"").append(t.power)
                .append("级\",\"windspeed\":").append(t.power * 5 + r.nextInt(5)).append("},\"weather\":{\"humidity\":").append(humidity)
                .append("},\"feelslike_c\":").append(nowTemperature + (humidity > 70 ? 2 : 0) - t.power / 2)
                .append(",\"pressure\":").append(1000 + r.nextInt(25)).append("},");
        // Pollutants in proportion to today's AQI.
        double a = t.aqi / 100.0;
        json.append("\"pm25\":{\"aqi\":\"").append(t.aqi).append("\",\"pm25\":").append(Math.round(t.aqi * 0.72))
                .append(",\"pm10\":").append(Math.round(150 * a)).append(",\"no2\":").append(Math.round(60 * a))
                .append(",\"so2\":").append(Math.round(20 * a)).append(",\"o3\":").append(Math.round(120 * a))
                .append(",\"co\":\"").append(String.format("%.1f", 0.4 + 0.8 * a)).append("\",\"advice\":\"")
                .append(t.aqi <= 50 ? "空气很好，可以外出活动" : t.aqi <= 100 ? "空气尚可，极少数敏感人群应减少户外活动"
                        : t.aqi <= 200 ? "儿童、老人及心脏、呼吸系统疾病患者应减少长时间户外活动" : "所有人应减少户外活动，外出戴好口罩")
                .append("\"},\"alert\":[");
        // Alerts follow today's weather: heavy rain, strong wind, heat, fog, cold.
        int alerts = 0;
        for (String[] alert : ALERTS) {
            boolean applies = alert[0].equals("暴雨") ? t.day[1].equals("大雨") || t.day[1].equals("暴雨")
                    : alert[0].equals("大风") ? t.power >= 5 : alert[0].equals("高温") ? t.high >= 35
                    : alert[0].equals("大雾") ? t.day[0].equals("18") : t.low <= -8;
            if (!applies) continue;
            String level = LEVELS[Math.min(LEVELS.length - 1, r.nextInt(2) + (alert[0].equals("暴雨") && t.day[1].equals("暴雨") ? 2 : 0))];
            json.append(alerts++ == 0 ? "" : ",").append("{\"alarmTp1\":\"").append(alert[0]).append("\",\"alarmTp2\":\"").append(level)
                    .append("\",\"content\":\"气象台").append(today).append("发布").append(alert[0]).append(level).append("预警信号，")
                    .append("预计今天将出现").append(alert[0]).append("天气，请注意防范。\",\"pubTime\":\"").append(today).append(" 07:00\"}");
        }
        String dress = t.high >= 28 ? "炎热" : t.high >= 20 ? "舒适" : t.high >= 10 ? "较冷" : "寒冷";
        boolean wet = t.day[1].contains("雨") || t.day[1].contains("雪");
        json.append("],\"life\":[").append(life("穿衣", dress, t.high >= 28 ? "天气炎热，建议穿短衫、短裤等清凉夏季服装。"
                        : t.high >= 20 ? "建议穿长袖衬衫、薄外套等舒适的衣服。" : t.high >= 10 ? "建议穿夹克、风衣或毛衣。" : "天气寒冷，建议穿棉服、羽绒服等冬装。"))
                .append(",").append(life("感冒", t.high - t.low >= 10 ? "易发" : "少发", t.high - t.low >= 10 ? "昼夜温差大，注意增减衣服。" : "感冒机率较低。"))
                .append(",").append(life("运动", wet || t.aqi > 150 ? "较不宜" : "适宜", wet || t.aqi > 150 ? "建议在室内运动。" : "天气不错，适合户外运动。"))
                .append(",").append(life("紫外线", t.day[0].equals("0") ? "强" : "弱", t.day[0].equals("0") ? "外出请涂抹防晒霜。" : "紫外线较弱，无需特别防护。"))
                .append(",").append(life("洗车", wet || days[2].day[1].contains("雨") ? "不宜" : "适宜", wet || days[2].day[1].contains("雨") ? "近期有降水，不宜洗车。" : "近期无雨，适合洗车。"))
                .append("],\"tips\":\"").append(wet ? "今天有" + t.day[1] + "，出门记得带伞" : t.high - t.low >= 10 ? "昼夜温差较大，注意增减衣服" : "今天" + t.day[1] + "，" + t.low + "~" + t.high + "℃")
                .append("\"}");
        return json.toString();
    }

    private static String list(String img, String state, int temperature, String wind, String power, String time) {
        return "[\"" + img + "\",\"" + state + "\",\"" + temperature + "\",\"" + wind + "\",\"" + power + "\",\"" + time + "\"]";
    }

    private static String life(String name, String level, String desc) {
        return "{\"name\":\"" + name + "\",\"level\":\"" + level + "\",\"desc\":\"" + desc + "\"}";
    }

    private static String clock(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }
}
