/*
 * Stand-in for the OMS object layer, which can't be had here. Every browser in the JVM works on
 * one in-memory H2 database, made at first use from schema.sql: a class is a table, an instance
 * a row of it. Table and column names in the SQL come only from the class definitions.
 */
package com.braretro.oms.olapi;

import com.braretro.oms.olapi.beans.ClassVO;
import com.braretro.oms.olapi.beans.DataInstance;
import com.braretro.oms.olapi.beans.Instance;
import com.braretro.oms.olapi.beans.ListElmVO;
import com.braretro.oms.olapi.beans.ListVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CLBrowser {
	public enum AuthState { AUTH_OK, AUTH_FAILED, AUTH_ERR_UNKNOWN }

	static final String URL="jdbc:h2:mem:oms;DB_CLOSE_DELAY=-1;NON_KEYWORDS=DAY,MONTH,YEAR,VALUE";
	static boolean ready;

	static synchronized Connection connect() throws SQLException {
		Connection c=DriverManager.getConnection(URL);
		if (!ready){
			c.createStatement().execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
			ready=true;
		}
		return c;
	}

	/**
	 * The table's columns, lower case and in table order, or null when there is no such table.
	 */
	public ClassVO getClass(String name){
		try (Connection c=connect(); ResultSet rs=c.getMetaData().getColumns(null, "PUBLIC", name.toUpperCase(), null)){
			String table=null;
			List<String> props=new ArrayList<String>();
			while (rs.next()){
				table=rs.getString("TABLE_NAME");
				props.add(rs.getString("COLUMN_NAME").toLowerCase());
			}
			return table==null?null:new ClassVO(table, props.toArray(new String[0]));
		}catch(SQLException e){
			throw new IllegalStateException(e);
		}
	}

	List<Instance> select(ClassVO cls, String where, String order, Object... values) throws SQLException {
		try (Connection c=connect(); PreparedStatement ps=prepare(c, "SELECT * FROM "+cls.getName()+where+order, values)){
			ResultSet rs=ps.executeQuery();
			List<Instance> list=new ArrayList<Instance>();
			while (rs.next()){
				Instance inst=new DataInstance(cls);
				for (String p : cls.getPropertyNames())
					inst.setValue(p, rs.getObject(p));
				list.add(inst);
			}
			return list;
		}
	}

	private PreparedStatement prepare(Connection c, String sql, Object... values) throws SQLException {
		PreparedStatement ps=c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		for (int i=0; i<values.length; i++)
			ps.setObject(i+1, values[i]);
		return ps;
	}

	public Instance getInstance(String classname, long id) throws SQLException {
		return getInstance(classname, "id", id);
	}

	public Instance getInstance(String classname, String property, Object value) throws SQLException {
		ClassVO cls=getClass(classname);
		List<Instance> list=select(cls, " WHERE "+cls.column(property)+"=?", "", value);
		return list.isEmpty()?null:list.get(0);
	}

	public long create(Instance instance) throws SQLException {
		try (Connection c=connect()){
			return create(c, instance);
		}
	}

	/**
	 * Inserts the non-null properties other than id and returns the new id.
	 */
	long create(Connection c, Instance instance) throws SQLException {
		List<String> cols=new ArrayList<String>();
		List<Object> values=new ArrayList<Object>();
		for (String p : ((DataInstance)instance).getClassVO().getPropertyNames()){
			if (!p.equals("id")&&instance.getValue(p)!=null){
				cols.add(p);
				values.add(instance.getValue(p));
			}
		}
		String sql="INSERT INTO "+table(instance)+" ("+String.join(",", cols)+") VALUES ("+String.join(",", Collections.nCopies(cols.size(), "?"))+")";
		try (PreparedStatement ps=prepare(c, sql, values.toArray())){
			ps.executeUpdate();
			ResultSet keys=ps.getGeneratedKeys();
			keys.next();
			return keys.getLong(1);
		}
	}

	public void update(Instance instance) throws SQLException {
		try (Connection c=connect()){
			update(c, instance);
		}
	}

	/**
	 * Writes every property but id where the id matches.
	 */
	void update(Connection c, Instance instance) throws SQLException {
		List<String> cols=new ArrayList<String>();
		List<Object> values=new ArrayList<Object>();
		for (String p : ((DataInstance)instance).getClassVO().getPropertyNames()){
			if (!p.equals("id")){
				cols.add(p+"=?");
				values.add(instance.getValue(p));
			}
		}
		values.add(instance.getId());
		try (PreparedStatement ps=prepare(c, "UPDATE "+table(instance)+" SET "+String.join(",", cols)+" WHERE id=?", values.toArray())){
			ps.executeUpdate();
		}
	}

	public void delete(Instance instance) throws SQLException {
		try (Connection c=connect(); PreparedStatement ps=prepare(c, "DELETE FROM "+table(instance)+" WHERE id=?", instance.getId())){
			ps.executeUpdate();
		}
	}

	private String table(Instance instance){
		return ((DataInstance)instance).getClassVO().getName();
	}

	public void setAutomaticFields(Instance instance){
		Timestamp now=new Timestamp(System.currentTimeMillis());
		if (instance.getId()==0&&instance.hasProperty("creation_time"))
			instance.setValue("creation_time", now);
		if (instance.hasProperty("last_modified"))
			instance.setValue("last_modified", now);
	}

	public ListVO getListByName(String name) throws ListNotFoundException {
		try {
			Instance list=getInstance("t_list", "name", name);
			if (list==null)
				throw new ListNotFoundException("No list "+name);
			ListVO vo=new ListVO();
			for (Instance elm : select(getClass("t_list_elm"), " WHERE list_id=?", " ORDER BY id", list.getId()))
				vo.getListElementVOs().add(new ListElmVO(elm.getId(), (String)elm.getValue("name"), (String)elm.getValue("value")));
			return vo;
		}catch(SQLException e){
			throw new IllegalStateException(e);
		}
	}

	public AuthState authenticate(String login, String password) throws SQLException {
		List<Instance> users=select(getClass("t_user"), " WHERE name=? AND password=?", "", login, password);
		return users.isEmpty()?AuthState.AUTH_FAILED:AuthState.AUTH_OK;
	}
}
