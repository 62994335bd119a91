/*
 * Stand-in for the app's own HTTP gateway (ApiUrls, ApiEndpoints), which can't be had: a small
 * working replacement on the JDK's HTTP server at 127.0.0.1, for tests and the start command.
 * It serves only the endpoints the app's code calls, keeps what the app sends in memory and
 * answers from it in the shapes the callers parse ({"code":"A00000","msg":..,"data":..}).
 * Sign-in (the SMS code and WeChat) is a plain stand-in: no SMS is sent, any code is taken for a
 * phone that asked for one, and a WeChat code stands for the WeChat account itself.
 * Chat messages go over MQTT: when the broker runs (MqttBroker), the gateway subscribes to the
 * logs' topics and keeps each message, numbered per log, for history, unread counts, statistics
 * and exports, and pushes it back to the log's topic stamped with its log, index and id, as the
 * IM server pushes it to the log's members (and a member's joining, transType 106, likewise); it
 * pushes each progress of a sub-task to the apps (transType 108) on the system group's topic,
 * which every signed-in app subscribes; exports are files it serves itself under /files/. It also
 * stands in for the file service (upload.example's common_upload, with openapi.example's
 * enterprise/authorize as a plain stand-in that gives any client a token) and its large uploads
 * in blocks: a file uploaded is kept and served under /files/. The DIT card applications, cards
 * and storage are kept in DitCards.
 * The job catalogue (user/jobs) is data beside it, jobs.json; the production platform's project
 * numbers, made outside this app, come in through addPlatformProject. It also stands in for the
 * speech server's /tts (youxi.tts.url): speech made from the text by Debian's espeak-ng and sox;
 * its offline-package check (/tts/offline) finds nothing newer than the package the app has.
 * start() sets the app's base-URL settings (youxi.gateway.url, youxi.uac.url,
 * youxi.analysis.url), and the voice SDK's upload and speech settings (valrovia.upload.url,
 * youxi.tts.url); it must run before the app's ApiUrls classes load.
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class GatewayServer {

    static final String OK = "A00000";
    static final String API = "/mamsapp/api/";
    static final String UAC = "/uac/";
    static final String ANALYSIS = "/analysis/";
    private static final String BODY = "";   // the key under which a JSON body is kept whole
    static final String FILES = "/files/";
    private static final String SYSTEM_GROUP = "/group/9999999999";   // the topic each signed-in app subscribes first (ImMessageDispatcher)
    private static final Path JOBS = Path.of("stubs", "gateway", "gateway", "jobs.json");   // from the project's folder, where the build runs
    private static final Gson GSON = new Gson();
    static GatewayServer running;

    final AtomicLong ids = new AtomicLong(1000);
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();               // by user id
    private final Map<String, String> tokens = new LinkedHashMap<>();                   // token -> user id
    private final Set<String> verifyTokens = new HashSet<>();                           // initToken answers
    private final Set<String> smsAsked = new HashSet<>();                               // phones sent a code
    private final Map<String, String> weChatUsers = new LinkedHashMap<>();              // wxCode -> user id
    private final Map<String, Map<String, Object>> projects = new LinkedHashMap<>();    // by project id
    private final Map<String, Map<String, Map<String, Object>>> members = new LinkedHashMap<>(); // project -> uid -> member
    private final Map<String, List<String>> admins = new LinkedHashMap<>();
    private final Set<String> guided = new HashSet<>();                                 // users shown the guide
    private final Map<String, Map<String, Object>> notices = new LinkedHashMap<>();     // by message id
    private final Map<String, List<String>> noticeReaders = new LinkedHashMap<>();      // message id -> recipients
    private final Map<String, Set<String>> noticeRead = new LinkedHashMap<>();          // message id -> who read it
    private final Map<String, Map<String, Object>> todos = new LinkedHashMap<>();       // by task id
    private final Map<String, Map<String, Object>> configs = new LinkedHashMap<>();     // by user id
    private final Map<String, Map<String, Object>> scenes = new LinkedHashMap<>();      // by scene id
    private final Set<String> passwordsPassed = new HashSet<>();                        // uid/scene id verified
    private final Map<String, Map<String, Object>> invites = new LinkedHashMap<>();     // by invite code
    private final Map<String, Map<String, String>> applications = new LinkedHashMap<>(); // projectId/uid -> apply-join form
    private final Map<String, Map<String, Object>> systemMessages = new LinkedHashMap<>(); // by id, one per recipient
    private final Map<String, List<Map<String, Object>>> chat = new LinkedHashMap<>();  // scene id -> messages, by index
    private final Map<String, Long> readIndexes = new LinkedHashMap<>();                // uid/scene id -> index read
    private final Map<String, Map<String, Object>> tags = new LinkedHashMap<>();        // uid/projectId -> tags
    private final Set<String> sceneReviews = new HashSet<>();                           // uid/projectId/jobId asked
    private final Map<String, Map<String, Object>> exports = new LinkedHashMap<>();     // by export id
    private final Map<String, byte[]> files = new LinkedHashMap<>();                    // served path -> content
    private final Set<String> uploadTokens = new HashSet<>();                           // enterprise/authorize answers
    private final Map<String, Map<String, Object>> largeUploads = new LinkedHashMap<>(); // by file id: name, token, bytes
    private final Map<String, Map<String, Object>> editTasks = new LinkedHashMap<>();   // by task id
    private final Map<String, Map<String, Object>> progresses = new LinkedHashMap<>();  // by progress id
    private final Set<String> progressRead = new HashSet<>();                           // uid/progress id
    final Map<String, Map<String, Object>> sheets = new LinkedHashMap<>();              // shoot sheets by id
    final DitCards dit = new DitCards(this);                                            // dit card applications, cards and storage
    private final Set<String> platformProjects = new HashSet<>();                       // the production platform's project numbers
    private String host;
    private MqttAsyncClient mqtt;                                                       // the broker, once listen() connected
    private final List<JsonElement> pingbacks = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();

    /**
     * Starts the gateway once per JVM (on the port that youxi.gateway.url names when it is set,
     * else on a free one) and points the app's base-URL settings at it; later calls return the
     * same base. Returns the gateway's API base URL.
     */
    public static synchronized String start() throws IOException {
        String started = System.getProperty("youxi.gateway.running");
        if (started != null) {
            return started;
        }
        int port = 0;
        String given = System.getProperty("youxi.gateway.url");
        if (given != null && given.startsWith("http://127.0.0.1:")) {
            port = URI.create(given).getPort();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        GatewayServer gateway = new GatewayServer();
        http.createContext("/", gateway::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gateway");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        String host = "http://127.0.0.1:" + http.getAddress().getPort();
        gateway.host = host;
        running = gateway;
        System.setProperty("youxi.gateway.url", host + API);
        System.setProperty("youxi.uac.url", host + UAC);
        System.setProperty("youxi.analysis.url", host + ANALYSIS);
        System.setProperty("youxi.openapi.url", host + "/");
        System.setProperty("youxi.upload.url", host + "/");
        System.setProperty("valrovia.upload.url", host + "/");
        System.setProperty("youxi.tts.url", host);
        System.setProperty("youxi.gateway.running", host + API);
        if (System.getProperty("youxi.mqtt.running") != null) {
            listen(System.getProperty("youxi.mqtt.running"));
        }
        return host + API;
    }

    /** Keeps a project number of the production platform, which is made outside this app; project/check-video then knows it. */
    public static void addPlatformProject(String number) {
        synchronized (running) {
            running.platformProjects.add(number);
        }
    }

    /** The feedback (user/feedback) kept from the member uid, oldest first. */
    public static List<String> feedbackOf(String uid) {
        List<String> advice = new ArrayList<>();
        synchronized (running) {
            for (Map<String, String> one : running.feedback) {
                if (uid.equals(one.get("uid"))) {
                    advice.add(one.get("advise"));
                }
            }
        }
        return advice;
    }

    /**
     * Keeps the chat messages that the app publishes to the logs' topics (/group/scene id) on the
     * broker, and pushes each kept message back to its log's topic as the IM server does, stamped
     * with its log (groupId), index, id and sender; the server's pushes go out on it too.
     */
    static synchronized void listen(String broker) throws IOException {
        if (running == null) {
            return;
        }
        GatewayServer gateway = running;
        try {
            MqttAsyncClient client = new MqttAsyncClient(broker, "gateway-" + UUID.randomUUID(), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            client.connect(options).waitForCompletion();
            client.subscribe("/group/#", 1, (topic, message) -> {
                if (!topic.equals(SYSTEM_GROUP)) {   // the server's own pushes
                    gateway.push(topic, gateway.record(topic.substring(7), new String(message.getPayload(), StandardCharsets.UTF_8)));
                }
            }).waitForCompletion();
            gateway.mqtt = client;
        } catch (MqttException e) {
            throw new IOException(e);
        }
    }

    /**
     * A message, numbered in its log and stamped with an id, once: a resend of a kept clientMsgId
     * is dropped, and so is the gateway's own push (it names its groupId); a recall of it (transType
     * 2) marks the kept message recalled. Returns the kept message, or null when dropped.
     */
    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> record(String sceneId, String payload) {
        Map<String, Object> message;
        try {
            message = GSON.fromJson(payload, LinkedHashMap.class);
        } catch (RuntimeException notJson) {   // kept out; an exception here would end the subscription
            return null;
        }
        if (message.containsKey("groupId")) {
            return null;
        }
        List<Map<String, Object>> log = chat.computeIfAbsent(sceneId, k -> new ArrayList<>());
        for (Map<String, Object> kept : log) {
            if (message.get("clientMsgId") != null && message.get("clientMsgId").equals(kept.get("clientMsgId"))) {
                if (!"2".equals(message.get("transType"))) {
                    return null;
                }
                kept.put("transType", message.get("transType"));   // a recall: the kept message is marked and goes out as it
                return kept;
            }
        }
        Map<String, Object> user = users.getOrDefault((String) message.get("fromId"), map());
        message.put("index", log.size() + 1);
        message.put("messageId", String.valueOf(ids.incrementAndGet()));
        message.put("sceneId", sceneId);
        message.put("uid", message.get("fromId"));
        message.putIfAbsent("sendTime", String.valueOf(System.currentTimeMillis()));
        message.put("nickName", user.get("nickname"));
        message.put("realName", user.get("realName"));
        message.put("headImg", user.get("headImg"));
        message.put("groupId", sceneId);
        log.add(message);
        return message;
    }

    /** Publishes a message to a topic as the IM server pushes it, while the broker runs; null is not sent. */
    private void push(String topic, Map<String, Object> message) {
        try {
            if (mqtt != null && message != null) {   // not awaited: the broker's answers come on the thread that keeps chat
                mqtt.publish(topic, GSON.toJson(message).getBytes(StandardCharsets.UTF_8), 1, false);
            }
        } catch (MqttException notSent) {   // kept all the same; an exception in the listener would end the subscription
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = readParams(exchange, type.startsWith("multipart/") || type.startsWith("application/octet-stream") ? "" : new String(raw, StandardCharsets.UTF_8));
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        int status = 200;
        Object answer;
        synchronized (this) {
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            String caller = tokens.get(token);
            if (caller == null) {
                caller = exchange.getRequestHeaders().getFirst("uid");
            }
            try {
                if (path.startsWith(API)) {
                    answer = api(path.substring(API.length()), exchange.getRequestMethod(), params, caller);
                } else if (path.startsWith(UAC)) {
                    answer = uac(path.substring(UAC.length()), params, caller, token);
                } else if (path.equals(ANALYSIS + "api/v1/pingback")) {
                    pingbacks.add(JsonParser.parseString(params.getOrDefault(BODY, "{}")));
                    answer = ok(null);
                } else if (path.equals("/api/enterprise/authorize")) {
                    String access = UUID.randomUUID().toString();
                    uploadTokens.add(access);
                    answer = ok(map("access_token", access));
                } else if (path.equals("/common_upload")) {
                    answer = uploadTokens.contains(params.get("access_token")) ? upload(raw, type) : fail("401", "access token invalid");
                } else if (path.startsWith("/large_upload/")) {
                    answer = largeUpload(path.substring(14), params, raw);
                } else if (path.equals("/tts")) {
                    answer = speech(params.get("text"));
                } else if (path.equals("/tts/offline")) {   // it holds no offline package: the newest is the one the app has
                    answer = map("code", 0, "pkgInfo", JsonParser.parseString(params.get("pkg_info")));
                } else if (files.containsKey(path)) {
                    answer = files.get(path);
                } else {
                    answer = null;
                    status = 404;
                }
            } catch (RuntimeException badRequest) {   // a value that isn't the expected number or JSON
                answer = null;
                status = 400;
            }
        }
        boolean file = answer instanceof byte[];
        byte[] body = answer == null ? new byte[0] : file ? (byte[]) answer : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", path.equals("/tts") ? "audio/pcm"
                : file ? String.valueOf(URLConnection.guessContentTypeFromName(path)) : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The sign-in service (UAC): verify token, SMS code, mobile and WeChat sign-in, current user. */
    private Object uac(String endpoint, Map<String, String> p, String caller, String token) {
        switch (endpoint) {
            case "verifyCenter/initToken": {
                String verifyToken = UUID.randomUUID().toString();
                verifyTokens.add(verifyToken);
                return ok(map("token", verifyToken));
            }
            case "codes/sms":
                if (!verifyTokens.contains(p.get("verifyCenterToken")) || empty(p.get("phoneNo"))) {
                    return fail("MAMS00501", "verify token invalid");
                }
                smsAsked.add(p.get("phoneNo"));
                return ok(null);
            case "login/mobile":
                if (!smsAsked.contains(p.get("phoneNo")) || empty(p.get("smsCode"))) {
                    return fail("MAMS00500", "sms code invalid");
                }
                return map("access_token", signIn(userByPhone(p.get("phoneNo"))), "token_type", "bearer");
            case "login/thirdApp": {
                String phone = p.get("phoneNum");
                if (phone != null) {   // binding a phone to the WeChat account, after an SMS code
                    if (!smsAsked.contains(phone) || empty(p.get("smsCode"))) {
                        return fail("MAMS00500", "sms code invalid");
                    }
                    String uid = userByPhone(phone);
                    weChatUsers.put(p.get("userExternalInfoId"), uid);
                    return map("access_token", signIn(uid), "token_type", "bearer");
                }
                String uid = weChatUsers.get(p.get("wxCode"));
                if (uid == null) {
                    return fail("MAMS00501", "bind a mobile number", map("userExternalInfoId", p.get("wxCode")));
                }
                return map("access_token", signIn(uid), "token_type", "bearer");
            }
            case "resource/users/bindWeChat":
                if (!users.containsKey(caller)) {
                    return fail("401", "not signed in");
                }
                weChatUsers.put(p.get("wxCode"), caller);
                users.get(caller).put("bindThirdApp", 1);
                return ok(null);
            case "resource/users/unbindThirdApp":   // sourceType 2: WeChat
                if (!users.containsKey(caller)) {
                    return fail("401", "not signed in");
                }
                weChatUsers.values().removeIf(caller::equals);
                users.get(caller).put("bindThirdApp", 0);
                return ok(null);
            case "resource/unregister":   // the account goes, with its sign-ins and memberships
                if (users.remove(caller) == null) {
                    return fail("401", "not signed in");
                }
                tokens.values().removeIf(caller::equals);
                weChatUsers.values().removeIf(caller::equals);
                for (Map.Entry<String, Map<String, Map<String, Object>>> e : members.entrySet()) {
                    e.getValue().remove(caller);
                    admins.get(e.getKey()).remove(caller);
                }
                return ok(null);
            case "resource/token":   // sign-out: the token stops working
                return tokens.remove(token) == null ? fail("401", "token invalid") : ok(null);
            case "resource/users/current": {
                String uid = tokens.get(p.get("access_token"));
                return uid == null ? fail("401", "token invalid") : ok(users.get(uid));
            }
            default:
                return null;
        }
    }

    /** The app's business API: users and their settings, projects and their members, scenes (logs), notices and to-dos. */
    private Object api(String endpoint, String method, Map<String, String> p, String caller) {
        String uid = p.getOrDefault("uid", caller);
        if (endpoint.startsWith("edit/")) {
            return editTask(endpoint, p, uid);
        }
        if (endpoint.startsWith("shoot/sheet")) {
            return sheet(endpoint, method, p);
        }
        if (endpoint.matches("shoot/(card|storage|retrieve|retired|export)/.*")) {
            return dit.api(endpoint, method, p, uid);
        }
        switch (endpoint) {
            case "user/login":    // registers the signed-in user's profile with the app
            case "user/update": {
                Map<String, Object> user = users.get(uid);
                if (user == null) {
                    return fail("E00001", "no such user");
                }
                putIfGiven(user, "nickname", p.get("nickName"));
                putIfGiven(user, "realName", p.get("realName"));
                putIfGiven(user, "headImg", p.get("headImg"));
                Map<String, Object> member = members.getOrDefault(p.get("projectId"), Map.of()).get(uid);
                if (member != null) {
                    putIfGiven(member, "jobId", p.get("jobId"));
                }
                return ok(endpoint.equals("user/login") ? user : null);
            }
            case "user/guide": {   // a new user first; then where to go: 1 no project yet, 2 pick one, 0 the saved one
                Map<String, Object> user = users.get(uid);
                if (user == null) {
                    return fail("E00001", "no such user");
                }
                boolean inProject = false;
                for (Map<String, Map<String, Object>> of : members.values()) {
                    inProject |= of.containsKey(uid);
                }
                int condition = !inProject ? 1 : configs.getOrDefault(uid, map()).containsKey("curProjectId") ? 0 : 2;
                int newbie = guided.add(uid) ? 1 : 0;
                return ok(map("isNewbie", newbie, "projectCondition", condition, "introduceImage", "",
                        "welcomeContent", "", "welcomeImage", ""));
            }
            case "update/version":   // no release is published here, so the running version is the latest
                return ok(map("upgrade", 0, "version", p.get("curVersion")));
            case "user/feedback":
                if (empty(p.get("advise"))) {
                    return fail("E00001", "feedback empty");
                }
                feedback.add(p);
                return ok(null);
            case "user/info":
                return users.containsKey(uid) ? ok(users.get(uid)) : fail("E00001", "no such user");
            case "user/saveconfig": {
                Map<String, Object> config = configs.computeIfAbsent(uid, k -> new LinkedHashMap<>());
                putIfGiven(config, "curProjectId", p.get("curProjectId"));
                putIfGiven(config, "exportName", p.get("exportName"));
                return ok(null);
            }
            case "user/jobs":   // the job catalogue, kept as data beside the stand-in
                return ok(jobs());
            case "user/getconfig": {   // with the saved current project, as project/list gives it to the member, and the member's job in it
                Map<String, Object> config = new LinkedHashMap<>(configs.getOrDefault(uid, map()));
                Object current = config.get("curProjectId");
                Map<String, Object> member = members.getOrDefault(current, Map.of()).get(uid);
                if (member != null) {
                    config.put("appProject", projectItem(String.valueOf(current), member));
                    config.put("appJob", map("id", member.get("jobId"), "name", jobName(member.get("jobId"))));
                }
                return ok(config);
            }
            case "project/create": {
                if (empty(p.get("name"))) {
                    return fail("E00001", "project name empty");
                }
                String id = String.valueOf(ids.incrementAndGet());
                Map<String, Object> project = map("id", Long.valueOf(id), "name", p.get("name"),
                        "createUid", uid, "validStatus", 1, "logo", "", "createTime", now(), "updateTime", now());
                projects.put(id, project);
                admins.put(id, new ArrayList<>(List.of(uid)));
                members.put(id, new LinkedHashMap<>());
                addMember(id, uid, p.get("jobId"), p.get("realName"));
                return ok(map("project", project));
            }
            case "project/check-name":
                for (Map<String, Object> project : projects.values()) {
                    if (project.get("name").equals(p.get("projectName"))) {
                        return ok("0");
                    }
                }
                return ok("1");
            case "project/modify":
                return update(projects.get(p.get("projectId")), "project", p, "name", "logo");
            case "project/adduser":
                if (!members.containsKey(p.get("projectId")) || !users.containsKey(p.get("addUid"))) {
                    return fail("E00001", "no such project or user");
                }
                addMember(p.get("projectId"), p.get("addUid"), p.get("jobId"), p.get("realName"));
                notify(p.get("addUid"), "104", p.get("projectId"), uid, "\u9080\u8bf7\u4f60\u52a0\u5165\u9879\u76ee");
                return ok(null);
            case "project/removeuser":
            case "project/add-admin": {
                Map<String, Map<String, Object>> of = members.get(p.get("projectId"));
                if (of == null) {
                    return fail("E00001", "no such project");
                }
                List<String> projectAdmins = admins.get(p.get("projectId"));
                if (endpoint.equals("project/add-admin")) {   // the whole admin set is sent: it replaces the kept one, the creator stays
                    projectAdmins.retainAll(List.of(projects.get(p.get("projectId")).get("createUid")));
                }
                for (String one : p.getOrDefault("uids", "").split(",")) {
                    if (endpoint.equals("project/removeuser")) {
                        if (of.remove(one) != null) {
                            notify(one, "105", p.get("projectId"), uid, "\u5c06\u4f60\u79fb\u51fa\u9879\u76ee");
                        }
                        projectAdmins.remove(one);
                    } else if (of.containsKey(one) && !projectAdmins.contains(one)) {
                        projectAdmins.add(one);
                    }
                }
                return ok(null);
            }
            case "project/exit":
                if (!members.containsKey(p.get("projectId")) || members.get(p.get("projectId")).remove(uid) == null) {
                    return fail("E00001", "not a member of the project");
                }
                admins.get(p.get("projectId")).remove(uid);
                return map("code", OK, "msg", "success", "success_message", "exited");
            case "project/list": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, Map<String, Map<String, Object>>> e : members.entrySet()) {
                    Map<String, Object> member = e.getValue().get(uid);
                    if (member != null) {
                        list.add(projectItem(e.getKey(), member));
                    }
                }
                return ok(map("list", list));
            }
            case "project/userlist": {
                Map<String, Map<String, Object>> of = members.get(p.get("projectId"));
                if (of == null) {
                    return fail("E00001", "no such project");
                }
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> member : of.values()) {
                    if (empty(p.get("jobId")) || p.get("jobId").equals(member.get("jobId"))) {
                        Map<String, Object> item = new LinkedHashMap<>(member);
                        item.put("jobName", jobName(member.get("jobId")));
                        list.add(item);
                    }
                }
                return ok(map("adminUids", admins.get(p.get("projectId")), "userList", list));
            }
            case "scene/create": {
                if (!members.containsKey(p.get("projectId"))) {
                    return fail("E00001", "no such project");
                }
                String id = String.valueOf(ids.incrementAndGet());
                Map<String, Object> scene = map("id", Long.valueOf(id), "projectId", Long.valueOf(p.get("projectId")),
                        "name", p.get("name"), "type", p.get("type"), "peoples", p.get("peoples"),
                        "createUid", uid, "logo", "", "createTime", now(), "updateTime", now());
                for (String key : new String[]{"sceneNum", "cardNum", "trackNum", "effectDate", "isEncrypted"}) {
                    putIfGiven(scene, key, p.get(key));
                }
                scene.put("password", p.get("password"));
                scene.put("joinedUsers", new ArrayList<>());
                joinScene(scene, uid);
                scenes.put(id, scene);
                return ok(map("record", scene));
            }
            case "scene/join": {
                Map<String, Object> scene = scenes.get(p.get("sceneId"));
                if (scene == null) {
                    return fail("E00001", "no such scene");
                }
                if ("1".equals(scene.get("isEncrypted")) && !String.valueOf(scene.get("password")).equals(p.get("password"))
                        && !passwordsPassed.contains(uid + "/" + p.get("sceneId"))) {
                    return fail("E00001", "wrong password");
                }
                joinScene(scene, uid);
                return ok(null);
            }
            case "scene/detail": {
                Map<String, Object> scene = scenes.get(p.get("sceneId"));
                return scene == null ? fail("E00001", "no such scene") : ok(map("name", scene.get("name"),
                        "password", scene.get("password"), "peoples", scene.get("peoples"),
                        "effectDate", scene.get("effectDate"), "userList", scene.get("joinedUsers")));
            }
            case "scene/update":
                return update(scenes.get(p.get("sceneId")), "scene", p, "name", "effectDate");
            case "notice/create": {   // to the members whose job is one of the roles, or to all
                Map<String, Map<String, Object>> of = members.get(p.get("projectId"));
                if (of == null || empty(p.get("title"))) {
                    return fail("E00001", "no such project or title empty");
                }
                String id = String.valueOf(ids.incrementAndGet());
                Map<String, Object> author = users.getOrDefault(uid, map());
                Map<String, Object> notice = map("noticeId", id, "messageId", id, "projectId", p.get("projectId"),
                        "title", p.get("title"), "description", p.get("description"), "image", p.get("image"),
                        "createUid", uid, "createUserName", author.get("nickname"), "createUserImage", author.get("headImg"),
                        "createTime", now());
                List<String> roles = List.of(p.getOrDefault("roles", "").split(","));
                List<String> to = new ArrayList<>();
                for (Map<String, Object> member : of.values()) {
                    if (roles.equals(List.of("")) || roles.contains(String.valueOf(member.get("jobId")))) {
                        to.add((String) member.get("uid"));
                    }
                }
                notices.put(id, notice);
                noticeReaders.put(id, to);
                noticeRead.put(id, new HashSet<>(List.of(uid)));
                return ok(null);
            }
            case "notice/list": {   // by month ("12\u6708"), newest month first, each month oldest first
                Map<String, List<Object>> byMonth = new LinkedHashMap<>();
                List<Map<String, Object>> newestFirst = new ArrayList<>(notices.values());
                Collections.reverse(newestFirst);
                for (Map<String, Object> notice : newestFirst) {
                    String id = (String) notice.get("messageId");
                    if (notice.get("projectId").equals(p.get("projectId"))
                            && (noticeReaders.get(id).contains(uid) || uid.equals(notice.get("createUid")))) {
                        Map<String, Object> item = new LinkedHashMap<>(notice);
                        item.put("readStatus", noticeRead.get(id).contains(uid) ? 1 : 0);
                        String month = Integer.parseInt(((String) notice.get("createTime")).substring(5, 7)) + "\u6708";
                        byMonth.computeIfAbsent(month, k -> new ArrayList<>()).add(0, item);
                    }
                }
                return ok(byMonth);
            }
            case "notice/detail": {   // names, comma-joined, of all recipients, who read it and who didn't
                List<String> to = noticeReaders.get(p.get("messageId"));
                if (to == null) {
                    return fail("E00001", "no such notice");
                }
                StringBuilder all = new StringBuilder();
                StringBuilder read = new StringBuilder();
                StringBuilder unread = new StringBuilder();
                Map<String, Map<String, Object>> of = members.get(notices.get(p.get("messageId")).get("projectId"));
                for (String one : to) {
                    Map<String, Object> member = of.getOrDefault(one, map("nickName", one));
                    Object name = nameOf(member);
                    all.append(name).append(',');
                    (noticeRead.get(p.get("messageId")).contains(one) ? read : unread).append(name).append(',');
                }
                return ok(map("allUsers", all.toString(), "readUsers", read.toString(), "unReadUsers", unread.toString()));
            }
            case "system/update-read-status":   // isAll=1 marks every notice to the user read
                for (Map.Entry<String, List<String>> e : noticeReaders.entrySet()) {
                    if ("1".equals(p.get("isAll")) ? e.getValue().contains(uid)
                            : List.of(p.getOrDefault("messageIds", "").split(",")).contains(e.getKey())) {
                        noticeRead.get(e.getKey()).add(uid);
                    }
                }
                for (Map<String, Object> message : systemMessages.values()) {
                    if (uid.equals(message.get("to")) && ("1".equals(p.get("isAll"))
                            || List.of(p.getOrDefault("messageIds", "").split(",")).contains(String.valueOf(message.get("id"))))) {
                        message.put("readStatus", 1);
                    }
                }
                return ok(null);
            case "project/invitecode": {   // one code per project and inviter, made when asked, valid for 7 days
                Map<String, Object> project = projects.get(p.get("projectId"));
                if (project == null || !members.get(p.get("projectId")).containsKey(uid)) {
                    return fail("E00001", "not a member of the project");
                }
                Map<String, Object> invite = null;
                for (Map<String, Object> one : invites.values()) {
                    if (one.get("projectId").equals(project.get("id")) && uid.equals(one.get("inviteUid"))
                            && now().compareTo((String) one.get("effectEnd")) < 0) {
                        invite = one;
                    }
                }
                if (invite == null) {
                    String code;
                    do {
                        code = String.format("%06d", new Random().nextInt(1_000_000));
                    } while (invites.containsKey(code));
                    String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 7 * 86_400_000L));
                    invite = map("inviteCode", code, "effectStart", now(), "effectEnd", end, "projectId", project.get("id"), "inviteUid", uid);
                    invites.put(code, invite);
                }
                String page = "pages/invite?inviteCode=" + invite.get("inviteCode")
                        + ("3".equals(p.get("pageFrom")) ? "&task=" + JsonParser.parseString(p.get("extendParam")).getAsJsonObject().get("id") : "");
                return ok(map("projectId", project.get("id"), "inviteCodeInfo", invite, "applets", map("title", project.get("name"),
                        "desc", users.getOrDefault(uid, map()).get("nickname"), "url", page, "coverImg", project.get("logo"))));
            }
            case "project/invitecode/verify": {
                Map<String, Object> invite = validInvite(p.get("inviteCode"));
                if (invite == null) {
                    return fail("E00001", "invite code invalid or expired");
                }
                Map<String, Object> project = projects.get(String.valueOf(invite.get("projectId")));
                Object jobId = members.get(String.valueOf(project.get("id")))   // the inviter's job, as the QR link carries it
                        .getOrDefault(invite.get("inviteUid"), map()).get("jobId");
                return ok(map("projectId", String.valueOf(project.get("id")), "projectName", project.get("name"),
                        "inviteUid", invite.get("inviteUid"), "defaultJobId", jobId, "defaultJobName", jobName(jobId)));
            }
            case "project/apply-join": {   // an application to the project's admins, who take it in project/handle-apply
                Map<String, Object> invite = validInvite(p.get("inviteCode"));
                if (invite == null) {
                    return fail("E00001", "invite code invalid or expired");
                }
                String projectId = String.valueOf(invite.get("projectId"));
                if (members.get(projectId).containsKey(uid)) {
                    return fail("E00001", "already a member of the project");
                }
                applications.put(projectId + "/" + uid, p);
                for (String admin : admins.get(projectId)) {
                    putIfGiven(notify(admin, "101", projectId, uid, "\u7533\u8bf7\u52a0\u5165\u9879\u76ee"), "realName", p.get("realName"));
                }
                return ok("\u5df2\u7533\u8bf7\u52a0\u5165\u300c" + projects.get(projectId).get("name") + "\u300d\uff0c\u7b49\u5f85\u7ba1\u7406\u5458\u5ba1\u6838");
            }
            case "project/handle-apply": {   // handleResult 1 takes the applicant in, 0 refuses
                Map<String, String> form = applications.remove(p.get("projectId") + "/" + p.get("applyUid"));
                if (form == null || !admins.get(p.get("projectId")).contains(uid)) {
                    return fail("E00001", "no such application or not an admin");
                }
                boolean agreed = "1".equals(p.get("handleResult"));
                if (agreed) {
                    addMember(p.get("projectId"), p.get("applyUid"), form.get("jobId"), form.get("realName"));
                }
                for (Map<String, Object> message : systemMessages.values()) {
                    if ("101".equals(message.get("type")) && p.get("applyUid").equals(message.get("userId"))
                            && p.get("projectId").equals(String.valueOf(message.get("projectId")))) {
                        message.put("auditStatus", agreed ? 1 : 2);
                    }
                }
                notify(p.get("applyUid"), agreed ? "102" : "103", p.get("projectId"), uid,
                        agreed ? "\u540c\u610f\u4e86\u4f60\u7684\u7533\u8bf7" : "\u62d2\u7edd\u4e86\u4f60\u7684\u7533\u8bf7");
                return ok(null);
            }
            case "system/message/list": {   // the user's messages of the given types below msgIndex, newest first
                List<Object> page = new ArrayList<>();
                List<String> types = List.of(p.getOrDefault("transType", "").split(","));
                List<Map<String, Object>> newestFirst = new ArrayList<>(systemMessages.values());
                Collections.reverse(newestFirst);
                for (Map<String, Object> message : newestFirst) {
                    if (uid.equals(message.get("to")) && types.contains(message.get("type"))
                            && (Long) message.get("id") < Long.parseLong(p.getOrDefault("msgIndex", String.valueOf(Long.MAX_VALUE)))
                            && page.size() < Integer.parseInt(p.getOrDefault("pageSize", "20"))) {
                        page.add(message);
                    }
                }
                return ok(page);
            }
            case "project/statistics": {   // days with messages, logs and characters written, from the kept chat
                if (!projects.containsKey(p.get("projectId"))) {
                    return fail("E00001", "no such project");
                }
                Set<String> days = new HashSet<>();
                List<Object> sceneList = new ArrayList<>();
                int words = 0;
                for (Map<String, Object> scene : scenes.values()) {
                    if (String.valueOf(scene.get("projectId")).equals(p.get("projectId"))) {
                        int sceneWords = 0;
                        for (Map<String, Object> message : chat.getOrDefault(String.valueOf(scene.get("id")), List.of())) {
                            days.add(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong((String) message.get("sendTime")))));
                            sceneWords += "1".equals(message.getOrDefault("contentType", "1")) ? String.valueOf(message.get("content")).length() : 0;
                        }
                        words += sceneWords;
                        sceneList.add(map("type", scene.get("type"), "name", scene.get("name"), "peoples", scene.get("peoples"),
                                "logo", scene.get("logo"), "wordCount", sceneWords, "wordCountTxt", String.valueOf(sceneWords)));
                    }
                }
                return ok(map("recordDays", days.size(), "sceneCount", sceneList.size(), "wordCount", words,
                        "wordCountTxt", String.valueOf(words), "sceneList", sceneList));
            }
            case "project/check-video":   // "1": a project number of the production platform, given by addPlatformProject
                return ok(platformProjects.contains(p.get("videoId")) ? "1" : "0");
            case "project/relate/makeproject":
                return update(projects.get(p.get("projectId")), "project", Map.of("videoId", p.getOrDefault("makeProjectId", "")), "videoId");
            case "user/save-user-tag":   // type 1: people tags, 2: scene tags
            case "user/properties": {
                Map<String, Object> kept = tags.computeIfAbsent(uid + "/" + p.get("projectId"), k -> map("projectId", p.get("projectId"),
                        "peopleTags", List.of(), "sceneTags", List.of()));
                if (endpoint.equals("user/save-user-tag")) {
                    kept.put("1".equals(p.get("type")) ? "peopleTags" : "sceneTags",
                            empty(p.get("tags")) ? List.of() : List.of(p.get("tags").split(",")));
                }
                return ok(kept);
            }
            case "user/change-job":   // a job that needs the log review: "1" asked and waiting, "0" not asked yet
                return ok(map("audit", sceneReviews.contains(uid + "/" + p.get("projectId") + "/" + p.get("jobId")) ? "1" : "0"));
            case "user/submit-scene-review":
                sceneReviews.add(uid + "/" + p.get("projectId") + "/" + p.get("jobId"));
                return ok(map());
            case "user/cancellation": {   // what deleting the account takes: the projects the user is in
                StringBuilder names = new StringBuilder();
                for (Map.Entry<String, Map<String, Map<String, Object>>> e : members.entrySet()) {
                    if (e.getValue().containsKey(uid)) {
                        names.append(names.length() > 0 ? "\u3001" : "").append(projects.get(e.getKey()).get("name"));
                    }
                }
                return ok(map("cancellationContent", "\u6ce8\u9500\u540e\u5c06\u9000\u51fa\u9879\u76ee\uff1a" + names));
            }
            case "scene/verify-password": {
                Map<String, Object> scene = scenes.get(p.get("sceneId"));
                if (scene == null) {
                    return fail("E00001", "no such scene");
                }
                boolean right = String.valueOf(scene.get("password")).equals(p.get("password"));
                if (right) {
                    passwordsPassed.add(uid + "/" + p.get("sceneId"));
                }
                return ok(right ? "1" : "0");
            }
            case "scene/history-message": {   // num messages before index (or up to it with isInclude=1), the latest without one
                List<Map<String, Object>> log = chat.getOrDefault(p.get("sceneId"), List.of());
                long below = empty(p.get("index")) ? Long.MAX_VALUE : Long.parseLong(p.get("index")) + ("1".equals(p.get("isInclude")) ? 1 : 0);
                List<Object> list = new ArrayList<>();
                for (int i = log.size() - 1; i >= 0 && list.size() < Integer.parseInt(p.getOrDefault("num", "20")); i--) {
                    if (((Number) log.get(i).get("index")).longValue() < below) {
                        list.add(0, log.get(i));
                    }
                }
                return ok(map("list", list));
            }
            case "message/unread": {   // per log of the project: last index, index read, unread count, last time
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> scene : scenes.values()) {
                    if (String.valueOf(scene.get("projectId")).equals(p.get("projectId"))) {
                        String id = String.valueOf(scene.get("id"));
                        List<Map<String, Object>> log = chat.getOrDefault(id, List.of());
                        long read = readIndexes.getOrDefault(uid + "/" + id, 0L);
                        items.add(map("groupId", id, "maxIndex", log.size(), "readIndex", read, "unreadCount", Math.max(0, log.size() - read),
                                "sendTime", log.isEmpty() ? null : log.get(log.size() - 1).get("sendTime")));
                    }
                }
                int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
                int from = Math.min(items.size(), (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size);
                return ok(items.subList(from, Math.min(items.size(), from + size)));
            }
            case "message/read-index":
                readIndexes.merge(uid + "/" + p.get("groupId"), Long.parseLong(p.get("index")), Math::max);
                return ok(null);
            case "scene/export": {   // filterType 0 all, 1 chosen message ids, 2 writers, 3 keywords
                Map<String, Object> scene = scenes.get(p.get("sceneId"));
                if (scene == null) {
                    return fail("E00001", "no such scene");
                }
                List<String> values = List.of(p.getOrDefault("filterValue", "").split(","));
                StringBuilder html = new StringBuilder("<html><body><h1>").append(scene.get("name")).append("</h1>");
                for (Map<String, Object> message : chat.getOrDefault(p.get("sceneId"), List.of())) {
                    String content = String.valueOf(message.get("content"));
                    String filter = p.getOrDefault("filterType", "0");
                    boolean chosen = filter.equals("0") || filter.equals("1") && (values.contains(message.get("messageId")) || values.contains(message.get("clientMsgId")))
                            || filter.equals("2") && values.contains(message.get("uid"))
                            || filter.equals("3") && values.stream().anyMatch(word -> !word.isEmpty() && content.contains(word));
                    if (chosen) {
                        Object name = nameOf(message);
                        html.append("<p>").append(name).append(": ").append(content.replace("<", "&lt;")).append("</p>");
                    }
                }
                return ok(export(uid, scene.get("id"), (String) scene.get("name"), scene.get("peoples"), html.append("</body></html>")));
            }
            case "scene/export/list": {
                List<Object> list = new ArrayList<>();
                int unread = 0;
                for (Map<String, Object> export : exports.values()) {
                    if (uid.equals(export.get("uid"))) {
                        list.add(0, export);
                        unread += (Integer) export.get("readStatus") == 0 ? 1 : 0;
                    }
                }
                return ok(map("exports", list, "unreadCount", unread));
            }
            case "scene/export/delete":
                return exports.remove(p.get("exportId")) == null ? fail("E00001", "no such export") : ok(null);
            case "scene/update-export-read-status":
                for (String id : p.getOrDefault("ids", "").split(",")) {
                    exports.getOrDefault(id, new LinkedHashMap<>()).put("readStatus", 1);
                }
                return ok(null);
            case "shoot/todo/task":   // GET lists, POST adds, PUT marks tasks done
                return todo(method, p);
            case "scene/remove":
                return scenes.remove(p.get("sceneId")) == null ? fail("E00001", "no such scene") : ok(null);
            case "scene/list": {
                List<Object> result = new ArrayList<>();
                for (Map<String, Object> scene : scenes.values()) {
                    if (String.valueOf(scene.get("projectId")).equals(p.get("projectId"))) {
                        result.add(scene);
                    }
                }
                return ok(map("result", result));
            }
            default:
                return null;
        }
    }

    String userByPhone(String phone) {
        for (Map<String, Object> user : users.values()) {
            if (phone.equals(user.get("phoneNo"))) {
                return (String) user.get("id");
            }
        }
        String id = String.valueOf(ids.incrementAndGet());
        users.put(id, map("id", id, "userName", phone, "nickname", phone, "phoneNo", phone, "headImg", "", "bindThirdApp", 0));
        return id;
    }

    private String signIn(String uid) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return token;
    }

    Object update(Map<String, Object> record, String what, Map<String, String> p, String... keys) {
        if (record == null) {
            return fail("E00001", "no such " + what);
        }
        for (String key : keys) {
            putIfGiven(record, key, p.get(key));
        }
        record.put("updateTime", now());
        return ok(null);
    }

    private Object todo(String method, Map<String, String> p) {
        if (method.equals("GET")) {
            List<Object> done = new ArrayList<>();
            List<Object> undone = new ArrayList<>();
            for (Map<String, Object> task : todos.values()) {
                if (task.get("projectId").equals(p.get("projectId"))
                        && (empty(p.get("jobId")) || String.valueOf(task.get("jobId")).equals(p.get("jobId")))) {
                    ((Integer) task.get("status") == 1 ? done : undone).add(task);
                }
            }
            return ok(map("currentTime", now(), "completedTask", done, "undoneTask", undone));
        }
        if (method.equals("PUT")) {
            for (String id : p.getOrDefault("ids", "").split(",")) {
                Map<String, Object> task = todos.get(id.trim());
                if (task != null) {
                    task.put("status", Integer.valueOf(p.get("status")));
                    task.put("accomplishUid", p.get("accomplishUid"));
                }
            }
            return ok(null);
        }
        if (empty(p.get("detailContent")) || !members.containsKey(p.get("projectId"))) {
            return fail("E00001", "task content empty or no such project");
        }
        String id = String.valueOf(ids.incrementAndGet());
        Map<String, Object> principal = members.get(p.get("projectId")).getOrDefault(p.get("principalUid"), map());
        todos.put(id, map("id", Long.valueOf(id), "projectId", p.get("projectId"), "jobId", Long.valueOf(p.getOrDefault("jobId", "0")),
                "detailContent", p.get("detailContent"), "deadline", p.get("deadline"), "principalUid", p.get("principalUid"),
                "principalUserName", nameOf(principal), "status", 0));
        return ok(null);
    }

    /**
     * Editing plans: a task is a grid of parts by steps; each cell (sub-task) goes pending 0, in
     * progress 1, done 2 or closed 3 as its operations say (operateType 1 take, 2 finish, 6 redo,
     * 0 back to pending, 4 close), and each take, finish and withdrawal is a progress record.
     */
    @SuppressWarnings("unchecked")
    private Object editTask(String endpoint, Map<String, String> p, String uid) {
        String id = endpoint.startsWith("edit/sub/task/") || endpoint.matches("edit/task/\\d+")
                ? endpoint.substring(endpoint.lastIndexOf('/') + 1) : p.get("id");
        Map<String, Object> task = editTasks.get(id);
        switch (endpoint.replaceAll("/\\d+$", "")) {
            case "edit/task/create":
            case "edit/task/save": {
                if (empty(p.get("name")) || empty(p.get("partNames")) || empty(p.get("stepNames"))) {
                    return fail("E00001", "task name, parts or steps empty");
                }
                if (endpoint.endsWith("create")) {
                    if (!projects.containsKey(p.get("projectId"))) {
                        return fail("E00001", "no such project");
                    }
                    id = String.valueOf(ids.incrementAndGet());
                    task = map("id", Long.valueOf(id), "projectId", p.get("projectId"), "createUid", p.get("createUid"),
                            "createTime", now(), "msgNum", 0, "subTask", new ArrayList<>());
                    editTasks.put(id, task);
                } else if (task == null) {
                    return fail("E00001", "no such task");
                }
                Map<String, Map<String, Object>> before = new LinkedHashMap<>();   // cells kept by part and step name
                for (List<Map<String, Object>> row : (List<List<Map<String, Object>>>) task.get("subTask")) {
                    for (Map<String, Object> cell : row) {
                        before.put(cell.get("partName") + "\n" + cell.get("stepName"), cell);
                    }
                }
                String[] parts = p.get("partNames").split(",");
                String[] steps = p.get("stepNames").split(",");
                List<Object> grid = new ArrayList<>();
                for (int i = 0; i < parts.length; i++) {
                    List<Object> row = new ArrayList<>();
                    for (int j = 0; j < steps.length; j++) {
                        Map<String, Object> cell = before.get(parts[i] + "\n" + steps[j]);
                        if (cell == null) {
                            cell = map("id", ids.incrementAndGet(), "editTaskId", Long.valueOf(id), "status", 0,
                                    "name", parts[i] + "-" + steps[j], "partName", parts[i], "stepName", steps[j]);
                        }
                        cell.put("partIndex", i);
                        cell.put("stepIndex", j);
                        row.add(cell);
                    }
                    grid.add(row);
                }
                task.putAll(map("name", p.get("name"), "partNames", p.get("partNames"), "stepNames", p.get("stepNames"),
                        "partNum", parts.length, "stepNum", steps.length, "subTask", grid));
                finished(task);
                return ok(map("id", task.get("id")));
            }
            case "edit/task/list": {   // the project's tasks, newest first, counted by month ("yyyy-MM") and day
                Map<String, Integer> monthCount = new TreeMap<>();
                Map<String, Set<String>> monthDates = new TreeMap<>();
                List<Object> taskList = new ArrayList<>();
                for (Map<String, Object> one : editTasks.values()) {
                    if (one.get("projectId").equals(p.get("projectId"))) {
                        String day = ((String) one.get("createTime")).substring(0, 10);
                        monthCount.merge(day.substring(0, 7), 1, Integer::sum);
                        monthDates.computeIfAbsent(day.substring(0, 7), k -> new TreeSet<>()).add(day);
                        Map<String, Object> item = new LinkedHashMap<>(one);
                        item.put("msgNum", unreadProgress(one.get("id"), uid).size());
                        taskList.add(0, item);
                    }
                }
                return ok(map("monthCount", monthCount, "monthDates", monthDates, "taskList", taskList));
            }
            case "edit/task":   // one task by the id in the path
                return task == null ? fail("E00001", "no such task") : ok(task);
            case "edit/task/detail": {   // the task, its grid, the progress the user read (by day) and not yet
                if (task == null) {
                    return fail("E00001", "no such task");
                }
                Map<String, List<Object>> read = new TreeMap<>();
                List<Object> unread = unreadProgress(task.get("id"), uid);
                for (Map<String, Object> progress : progresses.values()) {
                    if (progress.get("editTaskId").equals(task.get("id")) && !unread.contains(progress)) {
                        read.computeIfAbsent(((String) progress.get("createTime")).substring(0, 10), k -> new ArrayList<>()).add(progress);
                    }
                }
                return ok(map("editTask", task, "subTask", task.get("subTask"), "readProgress", read, "newProgress", unread));
            }
            case "edit/task/delete":
                return editTasks.remove(id) == null ? fail("E00001", "no such task") : ok(null);
            case "edit/task/progress/read":
                progressRead.add(uid + "/" + p.get("progressId"));
                return ok(null);
            case "edit/sub/task": {
                for (Map<String, Object> one : editTasks.values()) {
                    for (List<Map<String, Object>> row : (List<List<Map<String, Object>>>) one.get("subTask")) {
                        for (Map<String, Object> cell : row) {
                            if (String.valueOf(cell.get("id")).equals(id)) {
                                return operate(one, cell, p.get("operateType"), uid);
                            }
                        }
                    }
                }
                return fail("E00001", "no such sub-task");
            }
            case "edit/task/export": {   // the grid as a table, into the user's exports
                if (task == null) {
                    return fail("E00001", "no such task");
                }
                StringBuilder html = new StringBuilder("<html><body><h1>").append(task.get("name")).append("</h1><table>");
                for (List<Map<String, Object>> row : (List<List<Map<String, Object>>>) task.get("subTask")) {
                    html.append("<tr>");
                    for (Map<String, Object> cell : row) {
                        html.append("<td>").append(cell.get("name")).append(' ').append(cell.get("status")).append("</td>");
                    }
                    html.append("</tr>");
                }
                return ok(export(uid, null, (String) task.get("name"), task.get("partNames"), html.append("</table></body></html>")));
            }
            default:
                return null;
        }
    }

    private Object operate(Map<String, Object> task, Map<String, Object> cell, String operateType, String uid) {
        int[] statusAndProgress = Map.of("1", new int[]{1, 1}, "2", new int[]{2, 2}, "6", new int[]{1, 3},
                "0", new int[]{0, 3}, "4", new int[]{3, 0}).get(operateType);
        if (statusAndProgress == null) {
            return fail("E00001", "unknown operation");
        }
        Map<String, Object> user = users.getOrDefault(uid, map());
        Object name = user.get("realName") != null ? user.get("realName") : user.get("nickname");
        cell.put("status", statusAndProgress[0]);
        if (operateType.equals("1")) {
            cell.put("receiveName", name);
            cell.put("taskReceiveTime", now());
        } else if (operateType.equals("2")) {
            cell.put("taskFinishTime", now());
        }
        if (statusAndProgress[1] > 0) {
            long id = ids.incrementAndGet();
            Map<String, Object> progress = map("id", id, "editTaskId", task.get("id"), "operatorName", name,
                    "progressType", statusAndProgress[1], "operationContent", cell.get("name"), "createTime", now());
            progresses.put(String.valueOf(id), progress);
            progressRead.add(uid + "/" + id);
            pushProgress(progress, cell);
        }
        finished(task);
        return ok(null);
    }

    /** The server's push of a progress to the apps (transType 108, read by ProjectMessageHandler), with its cell's step and part. */
    private void pushProgress(Map<String, Object> progress, Map<String, Object> cell) {
        if (mqtt == null) {
            return;
        }
        Map<String, Object> editProgress = new LinkedHashMap<>(progress);
        editProgress.putAll(map("stepIndex", cell.get("stepIndex"), "step", cell.get("stepName"),
                "partIndex", cell.get("partIndex"), "part", cell.get("partName")));
        push(SYSTEM_GROUP, map("messageId", ids.incrementAndGet(), "transType", 108, "content", map("editProgress", editProgress)));
    }

    @SuppressWarnings("unchecked")
    private void finished(Map<String, Object> task) {
        int done = 0;
        int all = 0;
        for (List<Map<String, Object>> row : (List<List<Map<String, Object>>>) task.get("subTask")) {
            for (Map<String, Object> cell : row) {
                done += (Integer) cell.get("status") == 2 ? 1 : 0;
                all++;
            }
        }
        task.put("finishPercent", all == 0 ? 0f : (float) done / all);
    }

    private List<Object> unreadProgress(Object taskId, String uid) {
        List<Object> unread = new ArrayList<>();
        for (Map<String, Object> progress : progresses.values()) {
            if (progress.get("editTaskId").equals(taskId) && !progressRead.contains(uid + "/" + progress.get("id"))) {
                unread.add(progress);
            }
        }
        return unread;
    }

    /** Shoot sheets (a shoot date's card collection): create, list by project with counts by day and month, change, delete. */
    private Object sheet(String endpoint, String method, Map<String, String> p) {
        if (endpoint.startsWith("shoot/sheet/list/")) {
            String projectId = endpoint.substring(17);
            Map<String, Integer> dateCount = new TreeMap<>();
            Map<String, Set<String>> monthDates = new TreeMap<>();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> sheet : sheets.values()) {
                if (String.valueOf(sheet.get("projectId")).equals(projectId)) {
                    String day = (String) sheet.get("shootDate");
                    dateCount.merge(day, 1, Integer::sum);
                    monthDates.computeIfAbsent(day.substring(0, 7), k -> new TreeSet<>()).add(day);
                    list.add(0, dit.counted(sheet));
                }
            }
            return ok(map("shootDateCount", dateCount, "monthDates", monthDates, "shootSheets", list));
        }
        if (endpoint.startsWith("shoot/sheet/delete/")) {
            return sheets.remove(endpoint.substring(19)) == null ? fail("E00001", "no such sheet") : ok(null);
        }
        if (endpoint.equals("shoot/sheet") && method.equals("PUT")) {
            return update(sheets.get(p.get("id")), "sheet", p, "shootContent", "receiveCardPlace");
        }
        if (!endpoint.equals("shoot/sheet/create") || !projects.containsKey(p.get("projectId"))
                || empty(p.get("shootDate")) || !p.get("shootDate").matches("\\d{4}-\\d{2}-\\d{2}")) {
            return endpoint.equals("shoot/sheet/create") ? fail("E00001", "no such project or no shoot date") : null;
        }
        long id = ids.incrementAndGet();
        sheets.put(String.valueOf(id), map("id", id, "projectId", Long.valueOf(p.get("projectId")), "createUid", p.get("createUid"),
                "shootDate", p.get("shootDate"), "shootContent", p.get("shootContent"), "receiveCardPlace", p.get("receiveCardPlace"),
                "validStatus", 1, "createTime", now()));
        return ok(map("id", id));
    }

    private Map<String, Object> validInvite(String code) {
        Map<String, Object> invite = invites.get(code);
        return invite != null && now().compareTo((String) invite.get("effectEnd")) < 0 ? invite : null;
    }

    /** A system message to one user about a project, from the user who acted (type 101 apply, 102 agreed, 103 refused, 104 added, 105 removed). */
    private Map<String, Object> notify(String to, String type, String projectId, String from, String text) {
        Map<String, Object> who = users.getOrDefault(from, map());
        Map<String, Object> project = projects.get(projectId);
        long id = ids.incrementAndGet();
        Map<String, Object> message = map("id", id, "to", to, "type", type, "projectId", project.get("id"),
                "projectName", project.get("name"), "userId", from, "userName", who.get("nickname"), "realName", who.get("realName"),
                "headImage", who.get("headImg"), "notification", who.get("nickname") + " " + text + " " + project.get("name"),
                "create_time", String.valueOf(System.currentTimeMillis()), "readStatus", 0, "auditStatus", 0);
        systemMessages.put(String.valueOf(id), message);
        return message;
    }

    /** An export of the user's, kept in the list and served as a file. */
    Map<String, Object> export(String uid, Object sceneId, String name, Object people, CharSequence html) {
        long id = ids.incrementAndGet();
        String path = FILES + "export-" + id + ".html";
        files.put(path, html.toString().getBytes(StandardCharsets.UTF_8));
        String location = GSON.toJson(map("url", host + path, "size", html.toString().getBytes(StandardCharsets.UTF_8).length));
        Map<String, Object> export = map("id", id, "uid", uid, "sceneId", sceneId, "name", name, "logo", "", "peopleInfo", people,
                "htmlLocation", location, "fileLocation", location, "status", 1, "readStatus", 0, "version", 1,
                "createTime", now(), "updateTime", now());
        exports.put(String.valueOf(id), export);
        return export;
    }

    @SuppressWarnings("unchecked")
    private void joinScene(Map<String, Object> scene, String uid) {
        List<Object> joined = (List<Object>) scene.get("joinedUsers");
        for (Object one : joined) {
            if (uid.equals(((Map<String, Object>) one).get("uid"))) {
                return;
            }
        }
        Map<String, Object> user = users.getOrDefault(uid, map());
        Map<String, Object> member = map("uid", uid, "nickName", user.get("nickname"), "realName", user.get("realName"),
                "headImg", user.get("headImg"), "joinTime", now());
        joined.add(member);
        push("/group/" + scene.get("id"), map("transType", 106, "groupId", String.valueOf(scene.get("id")), "content", map("user", member)));   // member joined
    }

    /** A project member's or a chat message's name: the name the member joined with, the nickname where there is none. */
    private static Object nameOf(Map<String, Object> member) {
        return member.get("realName") != null ? member.get("realName") : member.get("nickName");
    }

    private void addMember(String projectId, String uid, String jobId, String realName) {
        Map<String, Object> user = users.getOrDefault(uid, map());
        members.get(projectId).put(uid, map("uid", uid, "nickName", user.get("nickname"), "phone", user.get("phoneNo"),
                "headImg", user.get("headImg"), "jobId", jobId, "realName", realName != null ? realName : user.get("realName")));
    }

    /** A project as project/list gives it to a member: with the member's job and the project's admins. */
    private Map<String, Object> projectItem(String projectId, Map<String, Object> member) {
        Map<String, Object> item = new LinkedHashMap<>(projects.get(projectId));
        item.put("jobId", member.get("jobId"));
        item.put("jobName", jobName(member.get("jobId")));
        item.put("adminUids", admins.get(projectId));
        return item;
    }

    /** The job catalogue, jobs.json, as user/jobs serves it. */
    private static JsonArray jobs() {
        try {
            return JsonParser.parseString(Files.readString(JOBS)).getAsJsonObject().getAsJsonArray("jobs");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A job's name in the catalogue, by its id; null for a job the catalogue doesn't hold. */
    private static String jobName(Object jobId) {
        for (JsonElement job : jobs()) {
            if (job.getAsJsonObject().get("id").getAsString().equals(String.valueOf(jobId))) {
                return job.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    /** The file part of a multipart upload, kept and served; answers its address as the file service does. */
    private Object upload(byte[] raw, String type) {
        String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(raw, StandardCharsets.ISO_8859_1);   // one char a byte, so the file's bytes survive
        int name = body.indexOf("filename=\"");
        if (name < 0) {
            return fail("E00001", "no file");
        }
        String fileName = body.substring(name + 10, body.indexOf('"', name + 10));
        int start = body.indexOf("\r\n\r\n", name) + 4;
        String path = FILES + "upload-" + ids.incrementAndGet() + fileName.substring(Math.max(0, fileName.lastIndexOf('.')));
        files.put(path, body.substring(start, body.indexOf(boundary, start)).getBytes(StandardCharsets.ISO_8859_1));
        return ok(map("share_url", host + path, "httpInnerUrl", host + path));
    }

    /**
     * The file service's large uploads: a file id given with an operation token, blocks written at
     * their offsets, the whole served once it is complete, and a cancel that the token allows.
     */
    private Object largeUpload(String step, Map<String, String> p, byte[] raw) {
        if (step.equals("file_id")) {
            String id = "large-" + ids.incrementAndGet();
            String token = UUID.randomUUID().toString();
            largeUploads.put(id, map("name", p.get("file_name"), "token", token, "data", new byte[0]));
            return ok(map("file_id", id, "access_token", token));
        }
        Map<String, Object> upload = largeUploads.get(p.get("file_id"));
        if (upload == null) {
            return fail("E00001", "unknown file id");
        }
        byte[] data = (byte[]) upload.get("data");
        switch (step) {
            case "block": {
                int offset = Integer.parseInt(p.get("offset"));
                byte[] grown = Arrays.copyOf(data, Math.max(data.length, offset + raw.length));
                System.arraycopy(raw, 0, grown, offset, raw.length);
                upload.put("data", grown);
                return ok(map("received", grown.length));
            }
            case "complete": {
                if (data.length != Long.parseLong(p.get("file_size"))) {
                    return fail("E00001", "file incomplete");
                }
                String name = String.valueOf(upload.get("name"));
                String path = FILES + p.get("file_id") + name.substring(Math.max(0, name.lastIndexOf('.')));
                files.put(path, data);
                return ok(map("file_url", host + path));
            }
            case "cancel":
                if (!upload.get("token").equals(p.get("access_token"))) {
                    return fail("401", "access token invalid");
                }
                largeUploads.remove(p.get("file_id"));
                return ok(null);
            default:
                return fail("E00001", "unknown step");
        }
    }

    /**
     * The speech server's /tts: the text spoken by Debian's espeak-ng (Mandarin voice), turned by
     * sox (no dither: the same text gives the same bytes) into 16 kHz 16-bit mono PCM, which the
     * voice SDK's player reads; it is labelled audio/pcm, since the app's reading leaves the format
     * to the server (sox writes no mp3).
     */
    private static byte[] speech(String text) {
        try {
            Process speak = new ProcessBuilder("sh", "-c",
                    "espeak-ng -v cmn --stdin --stdout | sox -t wav - -D -t raw -r 16000 -c 1 -b 16 -e signed-integer -L -")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (OutputStream in = speak.getOutputStream()) {
                in.write(text.getBytes(StandardCharsets.UTF_8));
            }
            byte[] pcm = speak.getInputStream().readAllBytes();
            if (speak.waitFor() != 0 || pcm.length == 0) {
                throw new IllegalStateException("espeak-ng or sox failed");
            }
            return pcm;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Form fields, a JSON object body or the query string, as the app's clients send them. */
    private static Map<String, String> readParams(HttpExchange exchange, String body) {
        Map<String, String> params = new LinkedHashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        body = body.trim();
        if (body.startsWith("{")) {
            params.put(BODY, body);
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            decodeForm(body, params);
        }
        return params;
    }

    private static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static Map<String, Object> ok(Object data) {
        return map("code", OK, "msg", "success", "data", data);
    }

    static Map<String, Object> fail(String code, String msg) {
        return map("code", code, "msg", msg);
    }

    private static Map<String, Object> fail(String code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    static void putIfGiven(Map<String, Object> into, String key, String value) {
        if (!empty(value)) {
            into.put(key, value);
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
