/*
 * Stand-in backend for the app's tests and start (not the real server).
 * The embedded SQL side: an in-memory H2 database (MODE=MySQL) built from data/schema.sql and
 * data/seed.sql, used by the REST users/departments and by the JSP and SOAP SQL paths.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class Database {
	private static final AtomicInteger COUNT = new AtomicInteger();

	private final Connection conn;

	/** A fresh database, with its own name, holding the schema and the seed. */
	Database() {
		try {
			// Registers H2 for this class loader: each Robolectric sandbox loads these classes anew.
			org.h2.Driver.load();
			conn = DriverManager.getConnection("jdbc:h2:mem:stubserver" + COUNT.incrementAndGet()
					+ ";MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1", "sa", "");
			runScript(resource("schema.sql"));
			runScript(resource("seed.sql"));
		} catch (SQLException e) {
			throw new IllegalStateException("cannot build the stub database", e);
		}
	}

	static String resource(String name) {
		try (InputStream in = Database.class.getResourceAsStream("/stubserver/" + name)) {
			if (in == null) {
				throw new IllegalStateException("missing resource /stubserver/" + name);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the statements of a script, separated by ';' at the end of a line; "--" lines are comments. */
	private void runScript(String text) throws SQLException {
		StringBuilder sb = new StringBuilder();
		try (Statement st = conn.createStatement()) {
			for (String line : text.split("\r?\n")) {
				if (line.trim().startsWith("--")) {
					continue;
				}
				sb.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					String sql = sb.toString().trim();
					st.execute(sql.substring(0, sql.length() - 1));
					sb.setLength(0);
				}
			}
		}
	}

	void close() {
		try (Statement st = conn.createStatement()) {
			st.execute("SHUTDOWN");
		} catch (SQLException ignored) {
			// already gone
		}
		try {
			conn.close();
		} catch (SQLException ignored) {
			// already gone
		}
	}

	/** Rows of a parameterised SELECT, each keyed by lower-case column label. */
	List<Map<String, Object>> query(String sql, Object... params) {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				List<Map<String, Object>> rows = new ArrayList<>();
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					Map<String, Object> row = new LinkedHashMap<>();
					for (int c = 1; c <= md.getColumnCount(); c++) {
						row.put(md.getColumnLabel(c).toLowerCase(), rs.getObject(c));
					}
					rows.add(row);
				}
				return rows;
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	Map<String, Object> queryOne(String sql, Object... params) {
		List<Map<String, Object>> rows = query(sql, params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** A parameterised INSERT/UPDATE/DELETE; returns the changed row count. */
	int update(String sql, Object... params) {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs SQL text as the app sends it on the JSP and SOAP paths and gives the reply text: a
	 * SELECT answers the bare JSON array of rows (lower-case column names, nulls as ""); a write
	 * answers {"code":1} when it changed a row, else {"code":0}; an SQL error answers {"code":0}.
	 */
	String execClientSql(String sql) {
		try (Statement st = conn.createStatement()) {
			if (st.execute(sql)) {
				try (ResultSet rs = st.getResultSet()) {
					JsonArray arr = new JsonArray();
					ResultSetMetaData md = rs.getMetaData();
					while (rs.next()) {
						JsonObject row = new JsonObject();
						for (int c = 1; c <= md.getColumnCount(); c++) {
							row.add(md.getColumnLabel(c).toLowerCase(), jsonValue(rs.getObject(c)));
						}
						arr.add(row);
					}
					return arr.toString();
				}
			}
			return st.getUpdateCount() > 0 ? "{\"code\":1}" : "{\"code\":0}";
		} catch (SQLException e) {
			return "{\"code\":0}";
		}
	}

	private static JsonPrimitive jsonValue(Object v) {
		if (v == null) {
			return new JsonPrimitive("");
		}
		if (v instanceof BigDecimal) {
			BigDecimal d = (BigDecimal) v;
			return new JsonPrimitive(d.scale() <= 0 ? (Number) d.toBigInteger() : d);
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		if (v instanceof Boolean) {
			return new JsonPrimitive(((Boolean) v) ? 1 : 0);
		}
		return new JsonPrimitive(v.toString());
	}
}
