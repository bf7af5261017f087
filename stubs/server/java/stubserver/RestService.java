/*
 * Stand-in backend for the app's tests and start (not the real server).
 * The REST side, POST /tomoeem/rest/Service/<endpoint>: users and departments are the worker and
 * department rows of the H2 database, milestones and their participants its schedule rows (which
 * the SQL path reads too); notices, comments, dailies, board messages, nodes and unread news are
 * kept in plain collections. Reads answer
 * {"code":2,"data":...}, writes {"code":1} or {"code":0}, createMilestone {"code":2,"data":<id>}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class RestService {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** Unread news types, in the order of USER_FULL's unread counters. */
	static final int NEWS_BOARD = 2;
	static final int NEWS_NOTICE = 3;

	static final class Notice {
		int id, userId, compId, level;
		String title, content;
		double validHours;
		LocalDateTime publishTime;
	}

	static final class Comment {
		int id, parentId, userId;
		String content, time;
	}

	static final class Daily {
		int id, userId, level, state;
		String affairTime, title, content, planHour, actualHour, createTime, updateTime;
	}

	static final class Message {
		int id, fromId, toId;
		String content, time;
	}

	static final class Milestone {
		int id, compId, createrId, principalId, state;
		String title, content, estimatedCplTime, launchTime, createTime;
		final LinkedHashSet<Integer> participants = new LinkedHashSet<>();
	}

	static final class Node {
		int id, milestoneId, createrId, principalId, state, workload, progress;
		double cplWorkload;
		String title, content, estimatedCplTime, launchTime, createTime;
	}

	static final class News {
		int id, userId, type, priUserId, relatedId;
		String content, time;
		boolean read;
	}

	private final Database db;
	/** The user signed in at a client address: set by login and by the unread-news poll. */
	private final Map<String, Integer> sessions = new HashMap<>();
	private final Map<String, Integer> seqs = new HashMap<>();
	private final List<Notice> notices = new ArrayList<>();
	private final List<Comment> noticeComments = new ArrayList<>();
	private final List<Comment> milestoneComments = new ArrayList<>();
	private final List<Comment> nodeComments = new ArrayList<>();
	private final List<Daily> dailies = new ArrayList<>();
	private final List<Message> messages = new ArrayList<>();
	private final List<Node> nodes = new ArrayList<>();
	private final List<News> news = new ArrayList<>();

	RestService(Database db) {
		this.db = db;
	}

	/** Answers one REST call; client is the caller's address. */
	String handle(String endpoint, JsonObject b, String client) {
		switch (endpoint) {
		case "login": return login(b, client);
		case "getDeptTree": return deptTree(b);
		case "getCompUserList": return compUsers(b);
		case "getUserInfo": return userInfo(b);
		case "editUser": return editUser(b);
		case "publishNotice": return publishNotice(b);
		case "deleteSingleNotice": return deleteNotice(b, client);
		case "getValidNoticeList": return validNotices(b, client);
		case "getUserHisNoticeList": return userNotices(b);
		case "getSingleNotice": return singleNotice(b, client);
		case "leaveMsgForNotice": return addComment(noticeComments, b, "noticeId", id -> findNotice(id) != null, "notice");
		case "deleteSingleNoticeLm": return deleteComment(noticeComments, b, "noticeLmId");
		case "getNoticeLmList": return listComments(noticeComments, b, "noticeId", "tmNoticeLmId");
		case "addPersonalAffair": return addDaily(b);
		case "editPersonalAffair": return editDaily(b);
		case "deletePersonalAffair": return deleteDaily(b);
		case "getPersonalAffairListOfDay": return dailiesOfDay(b);
		case "leaveMsg": return leaveMsg(b);
		case "deleteLeaveMsg": return deleteMsg(b);
		case "getLeaveMsgList": return receivedMsgs(b, client);
		case "getSentLeaveMsgList": return sentMsgs(b);
		case "createMilestone": return createMilestone(b);
		case "editMilestone": return editMilestone(b);
		case "deleteMilestone": return deleteMilestone(b);
		case "getMilestoneListOfParticipant": return milestoneList(b, "participantId");
		case "getMilestoneListOfPrincipal": return milestoneList(b, "principalId");
		case "getParticipantListOfTmMilestone": return participants(b);
		case "addBatchParticipantForMilestone": return addParticipants(b);
		case "getNodeListOfMilestone": return nodeList(b);
		case "addMilestoneNode": return addNode(b);
		case "addBatchMilestoneNode": return addNodes(b);
		case "editMilestoneNode": return editNode(b);
		case "deleteMilestoneNode": return deleteNode(b);
		case "leaveMsgForMilestoneNode": return addComment(nodeComments, b, "milestoneNodeId", id -> findNode(id) != null, "node");
		case "deleteLeaveMsgForMilestoneNode": return deleteComment(nodeComments, b, "milestoneNodeLmId");
		case "getLeaveMsgListForMilestoneNode": return listComments(nodeComments, b, "milestoneNodeId", "tmMilestoneNodeLmId");
		case "leaveMsgForMilestone": return addComment(milestoneComments, b, "milestoneId", id -> findMilestone(id) != null, "milestone");
		case "deleteLeaveMsgForMilestone": return deleteComment(milestoneComments, b, "milestoneLmId");
		case "getLeaveMsgListForMilestone": return listComments(milestoneComments, b, "milestoneId", "tmMilestoneLmId");
		case "getUserUnreadNewsList": return unreadNews(b, client);
		default: return null;
		}
	}

	// ------------------------------------------------------------------ replies and input

	private static String ok() {
		return "{\"code\":1}";
	}

	private static String fail() {
		return "{\"code\":0}";
	}

	private static String data(JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 2);
		o.add("data", data);
		return o.toString();
	}

	/** An int from a number or a numeric string ("12", "1.000000"); null when absent or not numeric. */
	static Integer intOf(JsonObject o, String key) {
		Double d = numOf(o, key);
		return d == null ? null : (int) Math.round(d);
	}

	static Double numOf(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || !e.isJsonPrimitive()) {
			return null;
		}
		JsonPrimitive p = e.getAsJsonPrimitive();
		try {
			return p.isNumber() ? p.getAsDouble() : Double.valueOf(p.getAsString().trim());
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	static String strOf(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || !e.isJsonPrimitive()) {
			return null;
		}
		JsonPrimitive p = e.getAsJsonPrimitive();
		if (p.isNumber()) {
			double d = p.getAsDouble();
			return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : p.getAsString();
		}
		return p.getAsString();
	}

	private static JsonObject dataOf(JsonObject b) {
		JsonElement e = b.get("data");
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private int next(String kind) {
		int id = seqs.getOrDefault(kind, 0) + 1;
		seqs.put(kind, id);
		return id;
	}

	/** pageNo starts at 1; pageNo or pageSize 0 (or absent) gives the whole list. */
	private static <T> List<T> page(List<T> all, JsonObject b) {
		Integer no = intOf(b, "pageNo");
		Integer size = intOf(b, "pageSize");
		if (no == null || size == null || no <= 0 || size <= 0) {
			return all;
		}
		int from = (no - 1) * size;
		if (from >= all.size()) {
			return new ArrayList<>();
		}
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static <T> List<T> select(List<T> list, Predicate<T> p, boolean newestFirst) {
		List<T> out = new ArrayList<>();
		for (T t : list) {
			if (p.test(t)) {
				if (newestFirst) {
					out.add(0, t);
				} else {
					out.add(t);
				}
			}
		}
		return out;
	}

	// ------------------------------------------------------------------ users and departments

	private Map<String, Object> worker(Integer id) {
		if (id == null) {
			return null;
		}
		return db.queryOne("SELECT w.*, d.department_name FROM worker w LEFT JOIN department d"
				+ " ON d.department_id = w.att_department_id WHERE w.worker_id = ? AND w.is_departure = 1", id);
	}

	private static int col(Map<String, Object> row, String key) {
		Object v = row.get(key);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	private static String text(Map<String, Object> row, String key) {
		Object v = row.get(key);
		return v == null ? "" : v.toString();
	}

	/** True when the user is an active worker of the company. */
	private boolean inCompany(Integer userId, int compId) {
		Map<String, Object> w = worker(userId);
		return w != null && col(w, "company_id") == compId;
	}

	private int employeeNum(int deptId) {
		Map<String, Object> r = db.queryOne("SELECT COUNT(*) AS n FROM worker WHERE att_department_id = ? AND is_departure = 1", deptId);
		return col(r, "n");
	}

	private JsonObject userRow(Map<String, Object> w) {
		JsonObject o = new JsonObject();
		o.addProperty("priUserId", col(w, "worker_id"));
		o.addProperty("loginName", text(w, "login_name"));
		o.addProperty("userName", text(w, "name"));
		o.addProperty("sexCode", col(w, "sex"));
		o.addProperty("priDeptId", col(w, "att_department_id"));
		o.addProperty("jobPosition", text(w, "post"));
		o.addProperty("workState", col(w, "worker_state"));
		o.addProperty("phone", text(w, "tel"));
		o.addProperty("email", text(w, "email"));
		o.addProperty("authCode", col(w, "level"));
		o.addProperty("typeCode", col(w, "post_type"));
		o.addProperty("remark", text(w, "worker_desc"));
		o.addProperty("head", text(w, "head"));
		return o;
	}

	private JsonObject userFull(Map<String, Object> w) {
		JsonObject o = userRow(w);
		int deptId = col(w, "att_department_id");
		JsonObject dept = new JsonObject();
		dept.addProperty("deptName", text(w, "department_name"));
		dept.addProperty("priDeptId", deptId);
		dept.addProperty("employeeNum", employeeNum(deptId));
		o.add("priDeptId", dept);
		Map<String, Object> c = db.queryOne("SELECT * FROM company WHERE company_id = ?", col(w, "company_id"));
		JsonObject comp = new JsonObject();
		comp.addProperty("deptName", c == null ? "" : text(c, "company_name"));
		comp.addProperty("priDeptId", col(w, "company_id"));
		comp.addProperty("address", c == null ? "" : text(c, "company_addr"));
		comp.addProperty("tel", c == null ? "" : text(c, "company_tel"));
		comp.addProperty("comment", c == null ? "" : text(c, "company_desc"));
		o.add("lawmanId", comp);
		int userId = col(w, "worker_id");
		o.addProperty("urLmNum", unread(userId, NEWS_BOARD).size());
		o.addProperty("urNoticeNum", unread(userId, NEWS_NOTICE).size());
		return o;
	}

	private String login(JsonObject b, String client) {
		String name = strOf(b, "userName");
		String pwd = strOf(b, "password");
		if (empty(name) || pwd == null) {
			return fail();
		}
		Map<String, Object> w = db.queryOne("SELECT worker_id FROM worker WHERE login_name = ? AND password = ? AND is_departure = 1", name, pwd);
		if (w == null) {
			return fail();
		}
		int id = col(w, "worker_id");
		sessions.put(client, id);
		return data(userFull(worker(id)));
	}

	private String userInfo(JsonObject b) {
		Map<String, Object> w = worker(intOf(b, "userId"));
		return w == null ? fail() : data(userFull(w));
	}

	private String deptTree(JsonObject b) {
		Integer comp = intOf(b, "orgaId");
		if (comp == null) {
			comp = intOf(b, "id");
		}
		if (comp == null || db.queryOne("SELECT company_id FROM company WHERE company_id = ?", comp) == null) {
			return fail();
		}
		JsonArray arr = new JsonArray();
		for (Map<String, Object> d : db.query("SELECT * FROM department WHERE company_id = ? ORDER BY department_id", comp)) {
			JsonObject o = new JsonObject();
			o.addProperty("deptName", text(d, "department_name"));
			o.addProperty("priDeptId", col(d, "department_id"));
			o.addProperty("employeeNum", employeeNum(col(d, "department_id")));
			arr.add(o);
		}
		JsonObject tree = new JsonObject();
		tree.add("parentId", arr);
		return data(tree);
	}

	private String compUsers(JsonObject b) {
		Integer comp = intOf(b, "compId");
		if (comp == null) {
			return fail();
		}
		JsonArray arr = new JsonArray();
		for (Map<String, Object> w : db.query("SELECT * FROM worker WHERE company_id = ? AND is_departure = 1 ORDER BY worker_id", comp)) {
			arr.add(userRow(w));
		}
		return data(arr);
	}

	private String editUser(JsonObject b) {
		Integer id = intOf(b, "userId");
		JsonObject d = dataOf(b);
		if (worker(id) == null) {
			return fail();
		}
		Integer state = intOf(d, "workState");
		if (d.has("workState") && (state == null || state < 1 || state > 5)) {
			return fail();
		}
		String[][] cols = { {"jobPosition", "post"}, {"phone", "tel"}, {"email", "email"}, {"remark", "worker_desc"}, {"head", "head"} };
		int changed = 0;
		if (state != null) {
			changed += db.update("UPDATE worker SET worker_state = ? WHERE worker_id = ?", state, id);
		}
		for (String[] c : cols) {
			String v = strOf(d, c[0]);
			if (v != null) {
				changed += db.update("UPDATE worker SET " + c[1] + " = ? WHERE worker_id = ?", v, id);
			}
		}
		return changed > 0 ? ok() : fail();
	}

	// ------------------------------------------------------------------ notices

	private Notice findNotice(Integer id) {
		for (Notice n : notices) {
			if (id != null && n.id == id) {
				return n;
			}
		}
		return null;
	}

	private static boolean valid(Notice n) {
		return LocalDateTime.now().isBefore(n.publishTime.plusSeconds(Math.round(n.validHours * 3600)));
	}

	private static JsonObject noticeRow(Notice n) {
		JsonObject o = new JsonObject();
		o.addProperty("tmNoticeId", n.id);
		o.addProperty("priUserId", n.userId);
		o.addProperty("level", n.level);
		o.addProperty("title", n.title);
		o.addProperty("content", n.content);
		o.addProperty("publishTime", n.publishTime.format(TIME));
		o.addProperty("validTime", n.validHours);
		return o;
	}

	private String publishNotice(JsonObject b) {
		Integer userId = intOf(b, "userId");
		Map<String, Object> w = worker(userId);
		JsonObject d = dataOf(b);
		String content = strOf(d, "content");
		Integer level = intOf(d, "level");
		Double hours = numOf(d, "validTime");
		if (w == null || empty(content) || (level != null && (level < 1 || level > 3)) || (hours != null && hours <= 0)) {
			return fail();
		}
		Notice n = new Notice();
		n.id = next("notice");
		n.userId = userId;
		n.compId = col(w, "company_id");
		n.title = nz(strOf(d, "title"));
		n.content = content;
		n.level = level == null ? 1 : level;
		n.validHours = hours == null ? 24 : hours;
		n.publishTime = LocalDateTime.now().withNano(0);
		notices.add(n);
		for (Map<String, Object> other : db.query("SELECT worker_id FROM worker WHERE company_id = ? AND is_departure = 1 AND worker_id <> ?", n.compId, userId)) {
			addNews(col(other, "worker_id"), NEWS_NOTICE, userId, n.id, n.title.isEmpty() ? n.content : n.title);
		}
		return ok();
	}

	private String deleteNotice(JsonObject b, String client) {
		Notice n = findNotice(intOf(b, "noticeId"));
		Integer caller = sessions.get(client);
		if (n == null || (caller != null && caller != n.userId)) {
			return fail();
		}
		notices.remove(n);
		noticeComments.removeIf(c -> c.parentId == n.id);
		news.removeIf(x -> x.type == NEWS_NOTICE && x.relatedId == n.id);
		return ok();
	}

	private String validNotices(JsonObject b, String client) {
		Integer comp = intOf(b, "compId");
		if (comp == null) {
			return fail();
		}
		List<Notice> list = page(select(notices, n -> n.compId == comp && valid(n), true), b);
		JsonArray arr = new JsonArray();
		for (Notice n : list) {
			arr.add(noticeRow(n));
			markRead(sessions.get(client), NEWS_NOTICE, n.id);
		}
		return data(arr);
	}

	private String userNotices(JsonObject b) {
		Integer userId = intOf(b, "userId");
		if (worker(userId) == null) {
			return fail();
		}
		JsonArray arr = new JsonArray();
		for (Notice n : page(select(notices, n -> n.userId == userId, true), b)) {
			arr.add(noticeRow(n));
		}
		return data(arr);
	}

	private String singleNotice(JsonObject b, String client) {
		Notice n = findNotice(intOf(b, "noticeId"));
		if (n == null) {
			return fail();
		}
		markRead(sessions.get(client), NEWS_NOTICE, n.id);
		return data(noticeRow(n));
	}

	// ------------------------------------------------------------------ comments (notice, milestone, node)

	private String addComment(List<Comment> list, JsonObject b, String parentKey, Predicate<Integer> parentExists, String kind) {
		Integer userId = intOf(b, "userId");
		Integer parent = intOf(b, parentKey);
		String content = strOf(dataOf(b), "content");
		if (worker(userId) == null || parent == null || !parentExists.test(parent) || empty(content)) {
			return fail();
		}
		Comment c = new Comment();
		c.id = next(kind + "Comment");
		c.parentId = parent;
		c.userId = userId;
		c.content = content;
		c.time = now();
		list.add(c);
		return ok();
	}

	private static String deleteComment(List<Comment> list, JsonObject b, String idKey) {
		Integer id = intOf(b, idKey);
		return id != null && list.removeIf(c -> c.id == id) ? ok() : fail();
	}

	private static String listComments(List<Comment> list, JsonObject b, String parentKey, String idKey) {
		Integer parent = intOf(b, parentKey);
		if (parent == null) {
			return fail();
		}
		JsonArray arr = new JsonArray();
		for (Comment c : page(select(list, c -> c.parentId == parent, false), b)) {
			JsonObject o = new JsonObject();
			o.addProperty(idKey, c.id);
			o.addProperty("priUserId", c.userId);
			o.addProperty("content", c.content);
			o.addProperty("publishTime", c.time);
			arr.add(o);
		}
		return data(arr);
	}

	// ------------------------------------------------------------------ dailies

	private Daily findDaily(Integer id) {
		for (Daily d : dailies) {
			if (id != null && d.id == id) {
				return d;
			}
		}
		return null;
	}

	/** The date part of a date or date-time text, with '/' read as '-'. */
	private static String datePart(String s) {
		String t = nz(s).trim().replace('/', '-');
		return t.length() > 10 ? t.substring(0, 10) : t;
	}

	/** Copies the daily fields present in d; false when a code is out of range. */
	private static boolean applyDaily(Daily x, JsonObject d) {
		Integer level = intOf(d, "level");
		Integer state = intOf(d, "state");
		if ((level != null && (level < 1 || level > 3)) || (state != null && (state < 1 || state > 4))) {
			return false;
		}
		if (level != null) x.level = level;
		if (state != null) x.state = state;
		if (strOf(d, "affairTime") != null) x.affairTime = strOf(d, "affairTime");
		if (strOf(d, "title") != null) x.title = strOf(d, "title");
		if (strOf(d, "content") != null) x.content = strOf(d, "content");
		if (strOf(d, "planHour") != null) x.planHour = strOf(d, "planHour");
		if (strOf(d, "actualHour") != null) x.actualHour = strOf(d, "actualHour");
		return true;
	}

	private String addDaily(JsonObject b) {
		Integer userId = intOf(b, "userId");
		JsonObject d = dataOf(b);
		if (worker(userId) == null || empty(strOf(d, "title")) || empty(strOf(d, "affairTime"))) {
			return fail();
		}
		Daily x = new Daily();
		x.userId = userId;
		x.level = 1;
		x.state = 1;
		if (!applyDaily(x, d)) {
			return fail();
		}
		x.id = next("daily");
		x.createTime = now();
		x.updateTime = x.createTime;
		dailies.add(x);
		return ok();
	}

	private String editDaily(JsonObject b) {
		Daily x = findDaily(intOf(b, "affairId"));
		JsonObject d = dataOf(b);
		if (x == null || d.size() == 0) {
			return fail();
		}
		Daily copy = new Daily();
		copy.level = x.level;
		copy.state = x.state;
		if (!applyDaily(copy, d)) {
			return fail();
		}
		applyDaily(x, d);
		x.updateTime = now();
		return ok();
	}

	private String deleteDaily(JsonObject b) {
		Daily x = findDaily(intOf(b, "affairId"));
		return x != null && dailies.remove(x) ? ok() : fail();
	}

	private String dailiesOfDay(JsonObject b) {
		Integer userId = intOf(b, "userId");
		String day = datePart(strOf(b, "affairDate"));
		if (worker(userId) == null || day.isEmpty()) {
			return fail();
		}
		JsonArray arr = new JsonArray();
		for (Daily x : page(select(dailies, x -> x.userId == userId && day.equals(datePart(x.affairTime)), false), b)) {
			JsonObject o = new JsonObject();
			o.addProperty("tmPersonalAffairId", x.id);
			o.addProperty("priUserId", x.userId);
			o.addProperty("level", x.level);
			o.addProperty("state", x.state);
			o.addProperty("affairTime", x.affairTime);
			o.addProperty("title", x.title);
			o.addProperty("content", nz(x.content));
			o.addProperty("planHour", nz(x.planHour));
			o.addProperty("actualHour", nz(x.actualHour));
			o.addProperty("createTime", x.createTime);
			o.addProperty("updateTime", x.updateTime);
			arr.add(o);
		}
		return data(arr);
	}

	// ------------------------------------------------------------------ board messages

	private String leaveMsg(JsonObject b) {
		Integer from = intOf(b, "fromUserId");
		Integer to = intOf(b, "toUserId");
		String content = strOf(dataOf(b), "content");
		Map<String, Object> sender = worker(from);
		if (sender == null || !inCompany(to, col(sender, "company_id")) || empty(content)) {
			return fail();
		}
		Message m = new Message();
		m.id = next("message");
		m.fromId = from;
		m.toId = to;
		m.content = content;
		m.time = now();
		messages.add(m);
		if (!from.equals(to)) {
			addNews(to, NEWS_BOARD, from, m.id, content);
		}
		return ok();
	}

	private String deleteMsg(JsonObject b) {
		Integer id = intOf(b, "msgId");
		if (id == null || !messages.removeIf(m -> m.id == id)) {
			return fail();
		}
		news.removeIf(x -> x.type == NEWS_BOARD && x.relatedId == id);
		return ok();
	}

	private static JsonArray boardRows(List<Message> list) {
		JsonArray arr = new JsonArray();
		for (Message m : list) {
			JsonObject o = new JsonObject();
			o.addProperty("tmLmId", m.id);
			o.addProperty("lmId", m.fromId);
			o.addProperty("priUserId", m.toId);
			o.addProperty("content", m.content);
			o.addProperty("publishTime", m.time);
			arr.add(o);
		}
		return arr;
	}

	private String receivedMsgs(JsonObject b, String client) {
		Integer userId = intOf(b, "userId");
		if (worker(userId) == null) {
			return fail();
		}
		Integer caller = sessions.get(client);
		if (caller == null || caller.equals(userId)) {
			for (News x : news) {
				if (x.userId == userId && x.type == NEWS_BOARD) {
					x.read = true;
				}
			}
		}
		return data(boardRows(page(select(messages, m -> m.toId == userId, true), b)));
	}

	private String sentMsgs(JsonObject b) {
		Integer userId = intOf(b, "userId");
		if (worker(userId) == null) {
			return fail();
		}
		return data(boardRows(page(select(messages, m -> m.fromId == userId, true), b)));
	}

	// ------------------------------------------------------------------ milestones

	/** Every schedule row as a milestone, oldest first. */
	private List<Milestone> milestones() {
		List<Milestone> list = new ArrayList<>();
		for (Map<String, Object> r : db.query("SELECT * FROM schedule ORDER BY schedule_id")) {
			Milestone m = new Milestone();
			m.id = col(r, "schedule_id");
			m.compId = col(r, "company_id");
			m.createrId = Integer.parseInt(text(r, "schedule_add_uid"));
			m.principalId = Integer.parseInt(text(r, "schedule_leader_uid"));
			m.state = col(r, "schedule_state");
			m.title = text(r, "schedule_title");
			m.content = text(r, "schedule_content");
			m.estimatedCplTime = text(r, "schedule_end_time");
			m.launchTime = text(r, "schedule_start_time");
			m.createTime = text(r, "schedule_time");
			for (String p : text(r, "worker_injoy_ids").split(";")) {
				if (!p.isEmpty()) m.participants.add(Integer.valueOf(p));
			}
			list.add(m);
		}
		return list;
	}

	/** Writes the milestone to its schedule row; a new one (id 0) gets a row and its id. */
	private void store(Milestone m) {
		if (m.id == 0) {
			db.update("INSERT INTO schedule (company_id) VALUES (?)", m.compId);
			m.id = col(db.queryOne("SELECT MAX(schedule_id) AS id FROM schedule"), "id");
		}
		List<String> ids = new ArrayList<>();
		m.participants.forEach(p -> ids.add(String.valueOf(p)));
		db.update("UPDATE schedule SET company_id = ?, schedule_state = ?, schedule_title = ?, schedule_content = ?,"
				+ " schedule_end_time = ?, schedule_start_time = ?, schedule_time = ?, schedule_leader_uid = ?,"
				+ " schedule_add_uid = ?, worker_injoy_ids = ? WHERE schedule_id = ?", m.compId, m.state, m.title, m.content,
				m.estimatedCplTime, m.launchTime, m.createTime, String.valueOf(m.principalId), String.valueOf(m.createrId),
				String.join(";", ids), m.id);
	}

	private Milestone findMilestone(Integer id) {
		for (Milestone m : milestones()) {
			if (id != null && m.id == id) {
				return m;
			}
		}
		return null;
	}

	private static boolean milestoneState(Integer s) {
		return s != null && s >= 1 && s <= 8;
	}

	private String createMilestone(JsonObject b) {
		Integer creater = intOf(b, "createrId");
		Integer principal = intOf(b, "principalId");
		Map<String, Object> w = worker(creater);
		Integer comp = intOf(b, "compId");
		if (w == null) {
			return fail();
		}
		if (comp == null) {
			comp = col(w, "company_id");
		}
		JsonObject d = dataOf(b);
		Integer state = intOf(d, "state");
		if (!inCompany(creater, comp) || !inCompany(principal, comp) || (state != null && !milestoneState(state))) {
			return fail();
		}
		Milestone m = new Milestone();
		m.compId = comp;
		m.createrId = creater;
		m.principalId = principal;
		m.state = state == null ? 1 : state;
		m.title = nz(strOf(d, "title"));
		m.content = nz(strOf(d, "content"));
		m.estimatedCplTime = nz(strOf(d, "estimatedCplTime"));
		m.createTime = now();
		m.launchTime = m.state >= 2 ? m.createTime : "";
		store(m);
		JsonObject o = new JsonObject();
		o.addProperty("code", 2);
		o.addProperty("data", m.id);
		return o.toString();
	}

	private String editMilestone(JsonObject b) {
		Milestone m = findMilestone(intOf(b, "milestoneId"));
		JsonObject d = dataOf(b);
		Integer state = intOf(d, "state");
		Integer principal = intOf(d, "principalId");
		if (m == null || d.size() == 0 || (d.has("state") && !milestoneState(state))
				|| (principal != null && !inCompany(principal, m.compId))) {
			return fail();
		}
		if (state != null) {
			m.state = state;
			if (state >= 2 && m.launchTime.isEmpty()) {
				m.launchTime = now();
			}
		}
		if (principal != null) m.principalId = principal;
		if (strOf(d, "title") != null) m.title = strOf(d, "title");
		if (strOf(d, "content") != null) m.content = strOf(d, "content");
		if (strOf(d, "estimatedCplTime") != null) m.estimatedCplTime = strOf(d, "estimatedCplTime");
		store(m);
		return ok();
	}

	/** Refused while the milestone still has nodes (the app then asks to delete the nodes first). */
	private String deleteMilestone(JsonObject b) {
		Milestone m = findMilestone(intOf(b, "milestoneId"));
		if (m == null || nodes.stream().anyMatch(n -> n.milestoneId == m.id)) {
			return fail();
		}
		db.update("DELETE FROM schedule WHERE schedule_id = ?", m.id);
		milestoneComments.removeIf(c -> c.parentId == m.id);
		return ok();
	}

	/**
	 * Lists of the participant's or principal's milestones, newest first. state 2 selects the
	 * abnormal ones (4 延期, 5 节点异常), as the abnormal screen asks; state 1 (the lead and
	 * participant screens, which draw every state 1..8) selects them all.
	 */
	private String milestoneList(JsonObject b, String who) {
		Integer userId = intOf(b, who);
		Integer state = intOf(b, "state");
		if (worker(userId) == null) {
			return fail();
		}
		boolean abnormal = state != null && state == 2;
		boolean byParticipant = "participantId".equals(who);
		List<Milestone> list = select(milestones(), m -> (byParticipant ? m.participants.contains(userId) : m.principalId == userId)
				&& (!abnormal || m.state == 4 || m.state == 5), true);
		JsonArray arr = new JsonArray();
		for (Milestone m : page(list, b)) {
			arr.add(milestoneRow(m));
		}
		return data(arr);
	}

	private JsonObject milestoneRow(Milestone m) {
		JsonObject o = new JsonObject();
		o.addProperty("tmMilestoneId", m.id);
		o.addProperty("state", m.state);
		o.addProperty("title", m.title);
		o.addProperty("content", m.content);
		o.addProperty("createrId", m.createrId);
		o.addProperty("principalId", m.principalId);
		o.addProperty("estimatedCplTime", m.estimatedCplTime);
		o.addProperty("launchTime", m.launchTime);
		o.addProperty("createTime", m.createTime);
		Map<String, Object> p = worker(m.principalId);
		o.addProperty("priDeptId", p == null ? 0 : col(p, "att_department_id"));
		o.addProperty("lmNum", select(milestoneComments, c -> c.parentId == m.id, false).size());
		int workload = 0, weighted = 0, sum = 0, count = 0;
		double cpl = 0;
		for (Node n : nodes) {
			if (n.milestoneId == m.id) {
				workload += n.workload;
				weighted += n.workload * n.progress;
				sum += n.progress;
				cpl += n.cplWorkload;
				count++;
			}
		}
		int progress = count == 0 ? (m.state == 3 ? 100 : 0) : (workload > 0 ? weighted / workload : sum / count);
		o.addProperty("progress", progress);
		o.addProperty("workload", workload);
		o.add("cplWorkload", number(cpl));
		return o;
	}

	private static JsonPrimitive number(double d) {
		return d == Math.rint(d) ? new JsonPrimitive((long) d) : new JsonPrimitive(d);
	}

	private String participants(JsonObject b) {
		Milestone m = findMilestone(intOf(b, "milestoneId"));
		if (m == null) {
			return fail();
		}
		JsonArray arr = new JsonArray();
		for (Integer id : page(new ArrayList<>(m.participants), b)) {
			JsonObject o = new JsonObject();
			o.addProperty("priUserId", id);
			arr.add(o);
		}
		return data(arr);
	}

	private String addParticipants(JsonObject b) {
		Milestone m = findMilestone(intOf(b, "milestoneId"));
		JsonElement e = b.get("participantId");
		if (m == null || e == null) {
			return fail();
		}
		List<Integer> ids = new ArrayList<>();
		for (JsonElement x : e.isJsonArray() ? e.getAsJsonArray() : single(e)) {
			JsonObject holder = new JsonObject();
			holder.add("v", x);
			Integer id = intOf(holder, "v");
			if (!inCompany(id, m.compId)) {
				return fail();
			}
			ids.add(id);
		}
		if (ids.isEmpty()) {
			return fail();
		}
		m.participants.addAll(ids);
		store(m);
		return ok();
	}

	private static JsonArray single(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	// ------------------------------------------------------------------ nodes

	private Node findNode(Integer id) {
		for (Node n : nodes) {
			if (id != null && n.id == id) {
				return n;
			}
		}
		return null;
	}

	/** A new node from d, or null when it does not hold a title and a principal of the company. */
	private Node newNode(Milestone m, Integer creater, Integer principal, JsonObject d) {
		Integer p = intOf(d, "principalId");
		if (p == null) {
			p = principal;
		}
		Integer workload = intOf(d, "workload");
		if (empty(strOf(d, "title")) || !inCompany(p, m.compId) || (workload != null && workload < 0)) {
			return null;
		}
		Node n = new Node();
		n.milestoneId = m.id;
		n.createrId = inCompany(creater, m.compId) ? creater : m.createrId;
		n.principalId = p;
		n.state = 1;
		n.title = strOf(d, "title");
		n.content = nz(strOf(d, "content"));
		n.estimatedCplTime = nz(strOf(d, "estimatedCplTime"));
		n.workload = workload == null ? 0 : workload;
		n.createTime = now();
		n.launchTime = "";
		return n;
	}

	private String addNode(JsonObject b) {
		Milestone m = findMilestone(intOf(b, "milestoneId"));
		if (m == null) {
			return fail();
		}
		Node n = newNode(m, intOf(b, "createrId"), intOf(b, "principalId"), dataOf(b));
		if (n == null) {
			return fail();
		}
		n.id = next("node");
		nodes.add(n);
		return ok();
	}

	private String addNodes(JsonObject b) {
		Milestone m = findMilestone(intOf(b, "milestoneId"));
		JsonElement e = b.get("data");
		if (m == null || e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) {
			return fail();
		}
		List<Node> add = new ArrayList<>();
		for (JsonElement x : e.getAsJsonArray()) {
			Node n = x.isJsonObject() ? newNode(m, intOf(b, "createrId"), intOf(b, "principalId"), x.getAsJsonObject()) : null;
			if (n == null) {
				return fail();
			}
			add.add(n);
		}
		for (Node n : add) {
			n.id = next("node");
			nodes.add(n);
		}
		return ok();
	}

	private String editNode(JsonObject b) {
		Node n = findNode(intOf(b, "milestoneNodeId"));
		JsonObject d = dataOf(b);
		if (n == null || d.size() == 0) {
			return fail();
		}
		Integer state = intOf(d, "state");
		Integer progress = intOf(d, "progress");
		Integer workload = intOf(d, "workload");
		Double cpl = numOf(d, "cplWorkload");
		Integer principal = intOf(d, "principalId");
		Milestone m = findMilestone(n.milestoneId);
		if ((d.has("state") && (state == null || state < 1 || state > 4))
				|| (progress != null && (progress < 0 || progress > 100))
				|| (workload != null && workload < 0) || (cpl != null && cpl < 0)
				|| (principal != null && (m == null || !inCompany(principal, m.compId)))) {
			return fail();
		}
		if (state != null) {
			n.state = state;
			if (state >= 2 && n.launchTime.isEmpty()) {
				n.launchTime = now();
			}
			if (state == 3) {
				n.progress = 100;
			}
		}
		if (progress != null) n.progress = progress;
		if (workload != null) n.workload = workload;
		if (cpl != null) n.cplWorkload = cpl;
		if (principal != null) n.principalId = principal;
		if (strOf(d, "title") != null) n.title = strOf(d, "title");
		if (strOf(d, "content") != null) n.content = strOf(d, "content");
		if (strOf(d, "estimatedCplTime") != null) n.estimatedCplTime = strOf(d, "estimatedCplTime");
		return ok();
	}

	/** Deletes the node named by milestoneNodeId, with its comments. */
	private String deleteNode(JsonObject b) {
		Node n = findNode(intOf(b, "milestoneNodeId"));
		if (n == null) {
			return fail();
		}
		nodes.remove(n);
		nodeComments.removeIf(c -> c.parentId == n.id);
		return ok();
	}

	private String nodeList(JsonObject b) {
		Integer id = intOf(b, "milestoneId");
		if (findMilestone(id) == null) {
			return fail();
		}
		JsonArray arr = new JsonArray();
		for (Node n : page(select(nodes, n -> n.milestoneId == id, false), b)) {
			JsonObject o = new JsonObject();
			o.addProperty("tmMilestoneId", n.milestoneId);
			o.addProperty("tmMilestoneNodeId", n.id);
			o.addProperty("principalId", n.principalId);
			o.addProperty("createrId", n.createrId);
			o.addProperty("state", n.state);
			o.addProperty("title", n.title);
			o.addProperty("content", n.content);
			o.addProperty("estimatedCplTime", n.estimatedCplTime);
			o.addProperty("createTime", n.createTime);
			o.addProperty("launchTime", n.launchTime);
			o.addProperty("workload", n.workload);
			o.add("cplWorkload", number(n.cplWorkload));
			o.addProperty("progress", n.progress);
			arr.add(o);
		}
		return data(arr);
	}

	// ------------------------------------------------------------------ unread news

	private void addNews(int userId, int type, int from, int relatedId, String content) {
		News x = new News();
		x.id = next("news");
		x.userId = userId;
		x.type = type;
		x.priUserId = from;
		x.relatedId = relatedId;
		x.content = content;
		x.time = now();
		news.add(x);
	}

	private void markRead(Integer userId, int type, int relatedId) {
		for (News x : news) {
			if (userId != null && x.userId == userId && x.type == type && x.relatedId == relatedId) {
				x.read = true;
			}
		}
	}

	/** The user's unread news of one type (0 = all), newest first; notices no longer valid drop out. */
	private List<News> unread(int userId, int type) {
		return select(news, x -> x.userId == userId && !x.read && (type == 0 || x.type == type)
				&& (x.type != NEWS_NOTICE || (findNotice(x.relatedId) != null && valid(findNotice(x.relatedId)))), true);
	}

	private String unreadNews(JsonObject b, String client) {
		Integer userId = intOf(b, "userId");
		if (worker(userId) == null) {
			return fail();
		}
		sessions.put(client, userId);
		JsonArray arr = new JsonArray();
		for (News x : unread(userId, 0)) {
			JsonObject o = new JsonObject();
			o.addProperty("type", x.type);
			o.addProperty("tmNewsId", x.id);
			o.addProperty("priUserId", x.priUserId);
			o.addProperty("relatedId", x.relatedId);
			o.addProperty("state", 0);
			o.addProperty("content", x.content);
			o.addProperty("comeupTime", x.time);
			arr.add(o);
		}
		return data(arr);
	}
}
