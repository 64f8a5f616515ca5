// Stand-in for the app's servers (sign-in, queries, user info and the update download): one HTTP
// server on 127.0.0.1 that answers from stubs/appserver/data.json, kept in memory, and the request.
// Run alone: see README.md.
package appserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppServer {
	public static final String DATA = "stubs/appserver/data.json";
	private final JsonObject data;
	private final HttpServer server;

	public AppServer(int port) throws IOException {
		try (Reader reader = new InputStreamReader(new FileInputStream(DATA), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		}
		for (JsonElement user : data.getAsJsonArray("users")) {
			JsonArray logins = new JsonArray();
			for (JsonElement daysAgo : user.getAsJsonObject().getAsJsonArray("LoginDaysAgo")) {
				logins.add(LocalDate.now().minusDays(daysAgo.getAsLong()).toString());
			}
			user.getAsJsonObject().add("Logins", logins);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		AppServer server = new AppServer(Integer.parseInt(args[0]));
		server.start();
		System.out.println("serving on " + server.baseUrl());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Makes the latest version that the update check answers. */
	public synchronized void setLatestVersion(String version) {
		data.getAsJsonObject("version").addProperty("Version", version);
	}

	/** Makes the update check answer whether the latest version must be installed. */
	public synchronized void setForcedUpdate(boolean forced) {
		data.getAsJsonObject("version").addProperty("IsUpdate", forced);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/download/")) {
			download(exchange);
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		JsonObject answer = new JsonObject();
		try {
			JsonElement result;
			if (path.endsWith("/WebService/applogin.ashx")) {
				result = account(form.get("type"), JsonParser.parseString(form.get("Data")).getAsJsonObject());
			} else if (path.endsWith("/Query.ashx")) {
				JsonObject request = JsonParser.parseString(form.get("Form")).getAsJsonObject();
				JsonObject args = request.has("Data")
						? JsonParser.parseString(request.get("Data").getAsString()).getAsJsonObject() : new JsonObject();
				result = query(request.get("Function").getAsString(), args, exchange);
			} else if (path.endsWith("/Api/Account/UpadteUserInfo")) {
				JsonObject user = findUser("UserID", form.get("UserID"));
				if (user == null || !user.get("Password").getAsString().equals(form.get("OldPassword"))) {
					throw new IllegalArgumentException("原密码错误");
				}
				user.addProperty("Password", form.get("Password"));
				result = null;
			} else {
				send(exchange, 404, new byte[0]);
				return;
			}
			answer.addProperty("Success", true);
			answer.add("Data", result);
		} catch (RuntimeException e) {
			answer.addProperty("Success", false);
			answer.addProperty("ErrorMsg", e instanceof IllegalArgumentException ? e.getMessage() : "请求有误: " + e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(exchange, 200, new GsonBuilder().serializeNulls().create().toJson(answer)
				.getBytes(StandardCharsets.UTF_8));
	}

	private JsonObject findUser(String key, String value) {
		for (JsonElement user : data.getAsJsonArray("users")) {
			if (user.getAsJsonObject().get(key).getAsString().equals(value)) {
				return user.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonElement account(String type, JsonObject args) {
		String name = args.get("UserName").getAsString();
		String password = args.get("Password").getAsString();
		JsonObject user = findUser("UserName", name);
		if ("login2".equals(type)) {
			if (user == null || !user.get("Password").getAsString().equals(password)) {
				throw new IllegalArgumentException("用户名或密码错误");
			}
			JsonObject info = new JsonObject();
			info.add("UserID", user.get("UserID"));
			info.add("UserName", user.get("UserName"));
			return info;
		} else if ("register".equals(type)) {
			if (user != null) {
				throw new IllegalArgumentException("该用户名已被注册");
			}
			user = new JsonObject();
			user.addProperty("UserID", String.valueOf(1001 + data.getAsJsonArray("users").size()));
			user.addProperty("UserName", name);
			user.addProperty("Password", password);
			user.add("Logins", new JsonArray());
			data.getAsJsonArray("users").add(user);
		} else if ("resetpwd".equals(type)) {
			if (user == null) {
				throw new IllegalArgumentException("该用户不存在");
			}
			user.addProperty("Password", password);
		} else {
			throw new IllegalArgumentException("未知的请求类型");
		}
		return null;
	}

	private JsonElement query(String function, JsonObject args, HttpExchange exchange) {
		switch (function) {
		case "GetAllEdition":
			return data.get("editions");
		case "GetCourseByEd":
			return orEmpty(data.getAsJsonObject("courses").get(args.get("EditionID").getAsString()));
		case "UnitList":
			return orEmpty(data.getAsJsonObject("units").get(args.get("CourseID").getAsString()));
		case "UserLoginData": {
			JsonObject user = requireUser(args);
			JsonArray logins = user.getAsJsonArray("Logins");
			String today = LocalDate.now().toString();
			if (!logins.contains(new JsonPrimitive(today))) {
				logins.add(today);
			}
			int days = 0;
			while (logins.contains(new JsonPrimitive(LocalDate.now().minusDays(days).toString()))) {
				days++;
			}
			return new JsonPrimitive(days);
		}
		case "GetLearningRecord": {
			JsonElement records = data.getAsJsonObject("records").get(requireUser(args).get("UserID").getAsString());
			return orEmpty(records == null ? null : records.getAsJsonObject().get(args.get("CourseID").getAsString()));
		}
		case "GetNewAppVersion": {
			JsonObject version = data.getAsJsonObject("version");
			JsonObject info = new JsonObject();
			info.addProperty("Version", "V" + version.get("Version").getAsString());
			info.add("Description", version.get("Description"));
			info.add("IsUpdate", version.get("IsUpdate"));
			info.addProperty("UpdateURL", "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/download/wordproficient_V" + version.get("Version").getAsString() + ".zip");
			info.addProperty("UpdateMD5", md5(zip()));
			return info;
		}
		default:
			throw new IllegalArgumentException("未知的查询: " + function);
		}
	}

	private JsonObject requireUser(JsonObject args) {
		JsonObject user = args.has("UserID") ? findUser("UserID", args.get("UserID").getAsString()) : null;
		if (user == null) {
			throw new IllegalArgumentException("用户不存在");
		}
		return user;
	}

	private static JsonElement orEmpty(JsonElement list) {
		return list == null ? new JsonArray() : list;
	}

	/** The update package: a zip holding one .apk made for the latest version. */
	private byte[] zip() {
		String version = data.getAsJsonObject("version").get("Version").getAsString();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			ZipEntry entry = new ZipEntry("wordproficient_V" + version + ".apk");
			entry.setTime(0);
			zip.putNextEntry(entry);
			zip.write(("package of version " + version).getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	private static String md5(byte[] bytes) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private void download(HttpExchange exchange) throws IOException {
		byte[] zip = zip();
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range == null) {
			send(exchange, 200, zip);
			return;
		}
		int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		if (from >= zip.length) {
			send(exchange, 416, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (zip.length - 1) + "/" + zip.length);
		send(exchange, 206, Arrays.copyOfRange(zip, from, zip.length));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
