/*
 * Stand-in for the app's API server, which can't be had here: JDK's HttpsServer on 127.0.0.1 port 443,
 * with the key and certificate of the default SSLContext (javax.net.ssl.keyStore).
 * Companies, users, contracts (with their approvals) and the app version come from a seed JSON file;
 * photos, avatars and the update file from the folder "files" beside it. Answers are computed from
 * that data and the request, as {"code":"200","msg":"ok","result":...}, or code 400 with a msg.
 */
package apiserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import javax.net.ssl.SSLContext;

public class ApiServer {
	/** Every contract field the detail screen reads; a contract lacking one answers "". */
	private static final String[] CONTRACT_FIELDS = {"head_pic", "apply_name", "created_at", "status",
			"custorm_name", "examine_names", "contract_code", "username", "name", "due_time", "price",
			"bill_time", "start_date", "end_date", "description", "photo1", "photo2", "photo3", "examine_status"};

	public final JSONObject data;
	private final File files;
	private final HttpsServer http;

	/** Serves the data of the seed file; java apiserver.ApiServer SEED.json runs it alone. */
	public static void main(String[] args) throws IOException, GeneralSecurityException {
		start(new File(args[0]));
	}

	public static ApiServer start(File seed) throws IOException, GeneralSecurityException {
		return new ApiServer(seed);
	}

	private ApiServer(File seed) throws IOException, GeneralSecurityException {
		data = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), UTF_8));
		files = new File(seed.getAbsoluteFile().getParentFile(), "files");
		http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		http.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!path.startsWith("/apis/")) {
			File file = new File(files, path);
			send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
			return;
		}
		Map<String, String> p = params(exchange);
		JSONObject answer = new JSONObject();
		try {
			answer.put("result", route(path, p));
			answer.put("code", "200");
			answer.put("msg", "ok");
		} catch (IllegalArgumentException e) {
			answer.put("code", "400");
			answer.put("msg", e.getMessage());
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(exchange, 200, answer.toJSONString().getBytes(UTF_8));
	}

	private Object route(String path, Map<String, String> p) {
		switch (path) {
		case "/apis/common/is-admin":
			return pick(user(p.get("userid"), p.get("companyid")), "is_admin");
		case "/apis/user/view":
			return pick(user(p.get("user_id"), p.get("company_id")), "name", "job", "sex", "head_pic", "company_id");
		case "/apis/company-info/index":
			return pick(find("companies", "id", p.get("id"), null, "公司不存在"), "shot_name");
		case "/apis/common/app-version01":
			return data.getJSONObject("version");
		case "/apis/crm/contract/contract-detail": {
			JSONObject contract = find("contracts", "id", p.get("id"), p.get("company_id"), "合同不存在");
			JSONObject shown = (JSONObject) contract.clone();
			shown.remove("users");
			for (String field : CONTRACT_FIELDS) {
				shown.putIfAbsent(field, "");
			}
			JSONObject result = new JSONObject();
			result.put("contract", shown);
			result.put("num", contract.getOrDefault("num", "0"));
			result.put("users", contract.getJSONArray("users"));
			return result;
		}
		case "/apis/crm/contract/delete-contract":
			data.getJSONArray("contracts").remove(find("contracts", "id", p.get("id"), p.get("company_id"), "合同不存在"));
			return "";
		case "/apis/workflow/examine": {
			JSONObject contract = find("contracts", "workflow_id", p.get("workflow_id"), p.get("company_id"), "审批不存在");
			JSONObject approval = new JSONObject();
			approval.put("name", user(p.get("user_id"), p.get("company_id")).getString("name"));
			approval.put("content", p.get("content"));
			approval.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			contract.getJSONArray("users").add(approval);
			contract.put("examine_status", "1".equals(p.get("flag")) ? "1" : "2");
			return "";
		}
		default:
			throw new IllegalArgumentException("无此接口");
		}
	}

	private JSONObject user(String id, String companyId) {
		return find("users", "id", id, companyId, "用户不存在");
	}

	/** The entry of the list whose key is value (and company_id companyId, when given), else a failure. */
	private JSONObject find(String list, String key, String value, String companyId, String missing) {
		JSONArray entries = data.getJSONArray(list);
		for (int i = 0; i < entries.size(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			if (entry.getString(key).equals(value) && (companyId == null || companyId.equals(entry.getString("company_id")))) {
				return entry;
			}
		}
		throw new IllegalArgumentException(missing);
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject picked = new JSONObject();
		for (String key : keys) {
			picked.put(key, from.getOrDefault(key, ""));
		}
		return picked;
	}

	/** The query's and the form body's parameters. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}
}
