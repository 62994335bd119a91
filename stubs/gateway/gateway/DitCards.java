/*
 * The gateway stand-in's DIT cards and storage (GatewayServer routes shoot/card, shoot/storage,
 * shoot/retrieve, shoot/retired and shoot/export requests here and counts each shoot sheet's
 * applications and cards from it). What is made outside this app comes in through its own Java
 * calls, as those clients would send it: the server's catalogue of cameras and the memory card
 * types each takes (camera, card), crew members' card applications from the mini program
 * (applyCard) and the cards they hand back (returnCard). The app refuses, recalls and sends
 * applications; each card number sent is a card given out on the sheet (status 0 out, 2 handed
 * back to confirm, 1 recovered), which the DIT confirms, modifies or sets back; a sheet's
 * receipt and issuance go into the user's exports.
 */
package gateway;

import static gateway.GatewayServer.empty;
import static gateway.GatewayServer.fail;
import static gateway.GatewayServer.map;
import static gateway.GatewayServer.now;
import static gateway.GatewayServer.ok;
import static gateway.GatewayServer.putIfGiven;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DitCards {

    private final GatewayServer gateway;
    private final Map<String, Map<String, Object>> cameras = new LinkedHashMap<>();      // by camera id: id, name, image, card ids
    private final Map<String, Map<String, Object>> cardTypes = new LinkedHashMap<>();    // by card id: id, name
    private final Map<String, Map<String, Object>> applications = new LinkedHashMap<>(); // by application id
    private final Map<String, Map<String, Object>> cards = new LinkedHashMap<>();        // cards given out, by id

    DitCards(GatewayServer gateway) {
        this.gateway = gateway;
    }

    /** A camera of the server's catalogue; returns its id. */
    public static String camera(String name, String image) {
        synchronized (GatewayServer.running) {
            String id = String.valueOf(GatewayServer.running.ids.incrementAndGet());
            GatewayServer.running.dit.cameras.put(id, map("id", id, "name", name, "image", image, "cards", new ArrayList<String>()));
            return id;
        }
    }

    /** A memory card type that the camera takes (one id a name, whichever cameras take it); returns its id. */
    @SuppressWarnings("unchecked")
    public static String card(String cameraId, String name) {
        synchronized (GatewayServer.running) {
            DitCards dit = GatewayServer.running.dit;
            String id = null;
            for (Map<String, Object> type : dit.cardTypes.values()) {
                id = name.equals(type.get("name")) ? (String) type.get("id") : id;
            }
            if (id == null) {
                id = String.valueOf(GatewayServer.running.ids.incrementAndGet());
                dit.cardTypes.put(id, map("id", id, "name", name));
            }
            ((List<String>) dit.cameras.get(cameraId).get("cards")).add(id);
            return id;
        }
    }

    /**
     * A crew member's application, from the mini program, for num cards of a type for a camera on
     * a shoot sheet; the applicant is the gateway's user of that phone, as they sign in. Returns its id.
     */
    public static long applyCard(long shootSheetId, String phone, String realName, String cameraId, String cardId, int num, String remark) {
        synchronized (GatewayServer.running) {
            GatewayServer gateway = GatewayServer.running;
            if (!gateway.sheets.containsKey(String.valueOf(shootSheetId))) {
                throw new IllegalArgumentException("no such sheet " + shootSheetId);
            }
            String uid = gateway.userByPhone(phone);
            Map<String, Object> user = gateway.users.get(uid);
            putIfGiven(user, "realName", realName);
            long id = gateway.ids.incrementAndGet();
            gateway.dit.applications.put(String.valueOf(id), map("id", id, "shootSheetId", shootSheetId, "uid", uid,
                    "applicantName", user.getOrDefault("realName", user.get("nickname")), "phone", phone, "headImage", user.get("headImg"),
                    "cameraId", cameraId, "cameraName", gateway.dit.cameras.get(cameraId).get("name"),
                    "cardId", cardId, "cardName", gateway.dit.cardTypes.get(cardId).get("name"),
                    "num", num, "status", 1, "remark", remark, "createTime", now()));
            return id;
        }
    }

    /** A card given out on the sheet, handed back by its crew member with what it holds, for the DIT to confirm. */
    public static void returnCard(long shootSheetId, String cardSn, String cameraSn, int mediumNum, String shootContent, String remark) {
        synchronized (GatewayServer.running) {
            for (Map<String, Object> card : GatewayServer.running.dit.cards.values()) {
                if (card.get("shootSheetId").equals(shootSheetId) && cardSn.equals(card.get("cardSn")) && card.get("status").equals(0)) {
                    card.putAll(map("status", 2, "cameraSn", cameraSn, "mediumNum", mediumNum, "shootContent", shootContent, "remark", remark));
                    return;
                }
            }
            throw new IllegalArgumentException("no card " + cardSn + " out on sheet " + shootSheetId);
        }
    }

    /** The sheet with its counts: applications pending and handled, cards sent, recovered and to confirm, media on them. */
    Map<String, Object> counted(Map<String, Object> sheet) {
        int[] counts = new int[6];
        for (Map<String, Object> apply : applications.values()) {
            if (apply.get("shootSheetId").equals(sheet.get("id"))) {
                counts[apply.get("status").equals(1) ? 0 : 1]++;
            }
        }
        for (Map<String, Object> card : of(sheet.get("id"))) {
            counts[2]++;
            counts[3] += card.get("status").equals(1) ? 1 : 0;
            counts[4] += card.get("status").equals(2) ? 1 : 0;
            counts[5] += (Integer) card.get("mediumNum");
        }
        Map<String, Object> item = new LinkedHashMap<>(sheet);
        item.putAll(map("applyNum", counts[0], "applyProcessedNum", counts[1], "sendCardNum", counts[2],
                "receiveCardNum", counts[3], "unconfirmedCardNum", counts[4], "mediumNum", counts[5]));
        return item;
    }

    /** shoot/card/*, shoot/storage/*, shoot/retrieve|retired/card/detail and the card exports. */
    @SuppressWarnings("unchecked")
    Object api(String endpoint, String method, Map<String, String> p, String uid) {
        Map<String, Object> apply = applications.get(p.get("shootCardApplyId"));
        if (apply != null && !String.valueOf(apply.get("shootSheetId")).equals(p.get("shootSheetId"))) {
            apply = null;
        }
        Map<String, Object> card = cards.get(p.get("id"));
        switch (method + " " + endpoint) {
            case "GET shoot/card/apply": {   // status 1 pending, "0,2" refused and sent
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> one : applications.values()) {
                    if (String.valueOf(one.get("shootSheetId")).equals(p.get("shootSheetId"))
                            && List.of(p.getOrDefault("status", "").split(",")).contains(String.valueOf(one.get("status")))) {
                        found.add(one);
                    }
                }
                return ok(map("result", page(found, p), "totalCount", found.size()));
            }
            case "PUT shoot/card/apply/status":   // 0 refuses, 1 puts it back to pending
                if (apply == null) {
                    return fail("E00001", "no such application");
                }
                apply.put("status", Integer.valueOf(p.get("status")));
                return gateway.update(apply, "application", p, "operatorId");
            case "PUT shoot/card/apply": {   // sent, or its cards corrected: each number a card given out
                if (apply == null || empty(p.get("cardSnList"))) {
                    return fail("E00001", "no such application or no card numbers");
                }
                gateway.update(apply, "application", p, "cardSnList", "remark", "cardId", "cardName", "operatorId");
                apply.put("status", 2);
                apply.put("num", Integer.valueOf(p.getOrDefault("cardNum", String.valueOf(apply.get("num")))));
                List<String> numbers = List.of(p.get("cardSnList").split(","));
                Object applyId = apply.get("id");
                cards.values().removeIf(one -> one.get("applyId").equals(applyId) && one.get("status").equals(0) && !numbers.contains(one.get("cardSn")));
                for (String number : numbers) {
                    boolean given = false;
                    for (Map<String, Object> one : cards.values()) {
                        given |= one.get("applyId").equals(applyId) && number.equals(one.get("cardSn"));
                    }
                    if (!given) {
                        long id = gateway.ids.incrementAndGet();
                        cards.put(String.valueOf(id), map("id", id, "shootSheetId", apply.get("shootSheetId"), "applyId", applyId,
                                "receiveCardUid", apply.get("uid"), "receiveCardUserName", apply.get("applicantName"),
                                "receiveCardUserPhone", apply.get("phone"), "storageCardImage", apply.get("headImage"),
                                "cameraId", apply.get("cameraId"), "cameraName", apply.get("cameraName"), "cardId", apply.get("cardId"),
                                "cardName", apply.get("cardName"), "cardSn", number, "sendCardRemark", p.get("remark"),
                                "deliveryCardDate", now(), "mediumNum", 0, "status", 0));
                    }
                }
                return ok(null);
            }
            case "GET shoot/card/detail": {   // status 0 out, 2 to confirm, 1 recovered; by takers, cameras and card types
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> one : of(Long.valueOf(p.get("shootSheetId")))) {
                    if (String.valueOf(one.get("status")).equals(p.get("status")) && among(one, "receiveCardUid", p) && among(one, "cameraId", p)
                            && among(one, "cardId", p)) {
                        found.add(one);
                    }
                }
                return ok(map("result", page(found, p), "totalCount", found.size(), "hasNext",
                        Integer.parseInt(p.getOrDefault("page", "1")) * Integer.parseInt(p.getOrDefault("pageSize", "15")) < found.size()));
            }
            case "GET shoot/card/collector": {   // who took cards on the sheet
                Map<Object, Object> takers = new LinkedHashMap<>();
                for (Map<String, Object> one : of(Long.valueOf(p.get("shootSheetId")))) {
                    Map<String, Object> user = gateway.users.getOrDefault(one.get("receiveCardUid"), map());
                    takers.put(one.get("receiveCardUid"), map("uid", Long.valueOf((String) one.get("receiveCardUid")),
                            "realName", user.get("realName"), "nickName", user.get("nickname")));
                }
                return ok(new ArrayList<>(takers.values()));
            }
            case "PUT shoot/retrieve/card/detail":   // a card out or handed back: 1 recovers it
            case "PUT shoot/retired/card/detail": {   // a recovered card: corrected, or set back to confirm (2)
                if (card == null) {
                    return fail("E00001", "no such card");
                }
                gateway.update(card, "card", p, "cardSn", "sendCardRemark", "cameraSn", "shootContent", "remark", "cardId", "cardName");
                if (!empty(p.get("mediumNum"))) {
                    card.put("mediumNum", Integer.valueOf(p.get("mediumNum")));
                }
                if (!empty(p.get("retrieveStatus"))) {
                    card.put("status", Integer.valueOf(p.get("retrieveStatus")));
                    card.put("confirmedRecycledDate", "1".equals(p.get("retrieveStatus")) ? now() : null);
                }
                return ok(null);
            }
            case "POST shoot/export/card/receipt":   // the cards recovered
            case "POST shoot/export/card/issuance": {   // the cards sent
                Map<String, Object> sheet = gateway.sheets.get(p.get("shootSheetId"));
                if (sheet == null) {
                    return fail("E00001", "no such sheet");
                }
                boolean receipt = endpoint.endsWith("receipt");
                String name = sheet.get("shootDate") + (receipt ? " \u6536\u5361\u8bb0\u5f55" : " \u9001\u5361\u8bb0\u5f55");
                StringBuilder html = new StringBuilder("<html><body><h1>").append(name).append("</h1><table>");
                for (Map<String, Object> one : of(sheet.get("id"))) {
                    if (!receipt || one.get("status").equals(1)) {
                        html.append("<tr><td>").append(one.get("cardSn")).append("</td><td>").append(one.get("cardName")).append("</td><td>")
                                .append(one.get("cameraName")).append("</td><td>").append(one.get("receiveCardUserName")).append("</td><td>")
                                .append(receipt ? one.get("confirmedRecycledDate") + "</td><td>" + one.get("mediumNum") : one.get("deliveryCardDate"))
                                .append("</td></tr>");
                    }
                }
                return ok(gateway.export(uid, null, name, sheet.get("shootContent"), html.append("</table></body></html>")));
            }
            case "GET shoot/storage/camera":
                return ok(new ArrayList<>(cameras.values()));
            case "GET shoot/storage/camera/card": {
                List<Object> types = new ArrayList<>();
                for (String id : (List<String>) cameras.getOrDefault(p.get("cameraId"), map("cards", List.of())).get("cards")) {
                    types.add(cardTypes.get(id));
                }
                return ok(types);
            }
            case "GET shoot/storage/card": {   // every card type, with the project's cards of it not recovered
                List<Object> types = new ArrayList<>();
                for (Map<String, Object> type : cardTypes.values()) {
                    Map<String, Object> item = new LinkedHashMap<>(type);
                    item.put("noRecycleCardNum", notRecovered(type.get("id"), p.get("projectId")));
                    types.add(item);
                }
                return ok(types);
            }
            case "GET shoot/storage/card/detail": {   // who holds the project's cards of the type, not recovered
                Map<Object, Map<String, Object>> holders = new LinkedHashMap<>();
                for (Map<String, Object> one : cards.values()) {
                    if (held(one, p.get("cardId"), p.get("projectId"))) {
                        Map<String, Object> holder = holders.computeIfAbsent(one.get("receiveCardUid"), k -> map("noRecycleCardNum", 0,
                                "receiveCardUserName", one.get("receiveCardUserName"), "receiveCardUserPhone", one.get("receiveCardUserPhone"),
                                "recipientHeadImage", one.get("storageCardImage")));
                        holder.put("noRecycleCardNum", (Integer) holder.get("noRecycleCardNum") + 1);
                        holder.put("receiveCardTime", one.get("deliveryCardDate"));   // the latest
                    }
                }
                return ok(map("noRecycleCardNum", notRecovered(p.get("cardId"), p.get("projectId")),
                        "shootCardDetails", page(new ArrayList<>(holders.values()), p)));
            }
            default:
                return null;
        }
    }

    /** The cards given out on the sheet. */
    private List<Map<String, Object>> of(Object shootSheetId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> card : cards.values()) {
            if (card.get("shootSheetId").equals(shootSheetId)) {
                found.add(card);
            }
        }
        return found;
    }

    /** How many of the project's cards of the type are not recovered. */
    private int notRecovered(Object cardId, String projectId) {
        int count = 0;
        for (Map<String, Object> card : cards.values()) {
            count += held(card, cardId, projectId) ? 1 : 0;
        }
        return count;
    }

    /** Whether the card is of the type, given out in the project and not recovered. */
    private boolean held(Map<String, Object> card, Object cardId, String projectId) {
        Map<String, Object> sheet = gateway.sheets.getOrDefault(String.valueOf(card.get("shootSheetId")), map());
        return card.get("cardId").equals(cardId) && String.valueOf(sheet.get("projectId")).equals(projectId) && !card.get("status").equals(1);
    }

    /** Whether the record's key is among the comma-joined values asked for (all when none are). */
    private static boolean among(Map<String, Object> record, String key, Map<String, String> p) {
        return empty(p.get(key)) || List.of(p.get(key).split(",")).contains(String.valueOf(record.get(key)));
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("pageSize", "15"));
        int from = Math.min(all.size(), (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
