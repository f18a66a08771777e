// Stand-in for the maker's ORM library (com.galmetra.android.mdl): object-relational mapper over Android SQLite.
package com.galmetra.android.mdl.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 表名 = 实体类简单名的下划线形式（MobileApp -> mobile_app），列名 = 字段名的下划线形式
 * （appSquareOrder -> app_square_order，每个大写字母变为 "_" + 小写）。
 * 只读写表中存在的列；跳过 static/transient 字段；包含父类字段。
 * 支持的字段类型：String、int/Integer、long/Long、float/Float、double/Double、boolean/Boolean（存 0/1）、
 * Date（存毫秒数）、枚举（存 name()）。写入时值为 null 的字段不写（列取表定义的默认值）。
 */
public class MDL {

	private static MDL instance;

	private final SQLiteDatabase db;
	/** 表名 -> 列名 */
	private final Map<String, Set<String>> tableColumns = new ConcurrentHashMap<String, Set<String>>();
	/** 实体类 -> (列名 -> 字段) */
	private final Map<Class<?>, Map<String, Field>> classFields = new ConcurrentHashMap<Class<?>, Map<String, Field>>();

	private MDL(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * 打开（不存在则创建）数据库 databaseName，并依次执行 schemaSql 中以 ';' 分隔的每条语句
	 * （以 "--" 开头的行是注释）。再次调用时关闭之前的数据库并重新打开。
	 */
	public static synchronized void initMDL(Context context, String databaseName, String schemaSql) {
		if (instance != null && instance.db.isOpen()) {
			instance.db.close();
		}
		SQLiteDatabase db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
		if (schemaSql != null) {
			StringBuilder sql = new StringBuilder();
			for (String line : schemaSql.split("\n")) {
				if (!line.trim().startsWith("--")) {
					sql.append(line).append('\n');
				}
			}
			for (String statement : sql.toString().split(";")) {
				if (statement.trim().length() > 0) {
					db.execSQL(statement);
				}
			}
		}
		instance = new MDL(db);
	}

	public static synchronized MDL getMDL() {
		if (instance == null) {
			throw new IllegalStateException("MDL尚未初始化，请先调用initMDL");
		}
		return instance;
	}

	/** INSERT OR REPLACE，entityOrList 为单个实体或实体的 List（一个事务内写入） */
	public void saveOrReplace(Object entityOrList) {
		write(entityOrList, true);
	}

	/** INSERT，entityOrList 为单个实体或实体的 List（一个事务内写入）；与已有行冲突的行不写入 */
	public void insert(Object entityOrList) {
		write(entityOrList, false);
	}

	/** 执行非查询语句，args 可为 null */
	public void execSql(String sql, Object[] args) {
		if (args == null) {
			db.execSQL(sql);
		} else {
			db.execSQL(sql, args);
		}
	}

	/** 查询结果的第一行，没有时返回 null */
	public <T> T getEntitie(String sql, String[] args, Class<T> cls) {
		Cursor cursor = db.rawQuery(sql, args);
		try {
			return cursor.moveToFirst() ? toEntity(cursor, cls) : null;
		} finally {
			cursor.close();
		}
	}

	/** 查询结果的所有行，没有时返回空 List */
	public <T> List<T> getEntities(String sql, String[] args, Class<T> cls) {
		List<T> result = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				result.add(toEntity(cursor, cls));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/** 第一行第一列的整数，没有结果或为 NULL 时返回 0 */
	public int getCount(String sql, String[] args) {
		Cursor cursor = db.rawQuery(sql, args);
		try {
			return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private void write(Object entityOrList, boolean replace) {
		if (entityOrList == null) {
			return;
		}
		if (!(entityOrList instanceof Collection)) {
			writeOne(entityOrList, replace);
			return;
		}
		db.beginTransaction();
		try {
			for (Object entity : (Collection<?>) entityOrList) {
				if (entity != null) {
					writeOne(entity, replace);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void writeOne(Object entity, boolean replace) {
		String table = toSnakeCase(entity.getClass().getSimpleName());
		Set<String> columns = columnsOf(table);
		ContentValues values = new ContentValues();
		try {
			for (Map.Entry<String, Field> entry : fieldsOf(entity.getClass()).entrySet()) {
				if (columns.contains(entry.getKey())) {
					putValue(values, entry.getKey(), entry.getValue().get(entity));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		String nullColumnHack = values.size() == 0 ? columns.iterator().next() : null;
		if (replace) {
			db.insertWithOnConflict(table, nullColumnHack, values, SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			db.insert(table, nullColumnHack, values);
		}
	}

	private static void putValue(ContentValues values, String column, Object value) {
		if (value == null) {
			return;
		}
		if (value instanceof String) {
			values.put(column, (String) value);
		} else if (value instanceof Integer) {
			values.put(column, (Integer) value);
		} else if (value instanceof Long) {
			values.put(column, (Long) value);
		} else if (value instanceof Float) {
			values.put(column, (Float) value);
		} else if (value instanceof Double) {
			values.put(column, (Double) value);
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Date) {
			values.put(column, ((Date) value).getTime());
		} else if (value instanceof Enum) {
			values.put(column, ((Enum<?>) value).name());
		}
	}

	/** 表的列名（PRAGMA table_info，每表查询一次后缓存）；表不存在时抛出 SQLiteException */
	private Set<String> columnsOf(String table) {
		Set<String> columns = tableColumns.get(table);
		if (columns == null) {
			columns = new HashSet<String>();
			Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
			try {
				int nameIndex = cursor.getColumnIndexOrThrow("name");
				while (cursor.moveToNext()) {
					columns.add(cursor.getString(nameIndex));
				}
			} finally {
				cursor.close();
			}
			if (columns.isEmpty()) {
				throw new SQLiteException("no such table: " + table);
			}
			tableColumns.put(table, columns);
		}
		return columns;
	}

	/** 类及其父类的可映射字段，按列名索引 */
	private Map<String, Field> fieldsOf(Class<?> cls) {
		Map<String, Field> fields = classFields.get(cls);
		if (fields == null) {
			fields = new LinkedHashMap<String, Field>();
			for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					String column = toSnakeCase(field.getName());
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
							|| !isSupported(field.getType()) || fields.containsKey(column)) {
						continue;
					}
					field.setAccessible(true);
					fields.put(column, field);
				}
			}
			fields = Collections.unmodifiableMap(fields);
			classFields.put(cls, fields);
		}
		return fields;
	}

	private static boolean isSupported(Class<?> type) {
		return type.isPrimitive() && type != char.class && type != byte.class && type != short.class
				|| type == String.class || type == Integer.class || type == Long.class || type == Float.class
				|| type == Double.class || type == Boolean.class || type == Date.class || type.isEnum();
	}

	@SuppressWarnings("unchecked")
	private <T> T toEntity(Cursor cursor, Class<T> cls) {
		// 简单类型直接取第一列
		if (cls == String.class || Number.class.isAssignableFrom(cls) || cls == Boolean.class || cls == Date.class) {
			return (T) readValue(cursor, 0, cls);
		}
		try {
			Constructor<T> constructor = cls.getDeclaredConstructor();
			constructor.setAccessible(true);
			T entity = constructor.newInstance();
			Map<String, Field> fields = fieldsOf(cls);
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				Field field = fields.get(cursor.getColumnName(i));
				if (field == null) {
					continue;
				}
				Object value = readValue(cursor, i, field.getType());
				if (value != null || !field.getType().isPrimitive()) {
					field.set(entity, value);
				}
			}
			return entity;
		} catch (Exception e) {
			throw new IllegalStateException("无法映射实体 " + cls.getName(), e);
		}
	}

	/** 按类型读取一列，NULL 返回 null */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object readValue(Cursor cursor, int index, Class<?> type) {
		if (cursor.isNull(index)) {
			return null;
		}
		if (type == String.class) {
			return cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		} else if (type == Date.class) {
			return new Date(cursor.getLong(index));
		} else if (type.isEnum()) {
			return Enum.valueOf((Class) type, cursor.getString(index));
		}
		return null;
	}

	/** appSquareOrder -> app_square_order，MobileApp -> mobile_app */
	private static String toSnakeCase(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isUpperCase(c)) {
				if (i > 0) {
					sb.append('_');
				}
				sb.append(Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
