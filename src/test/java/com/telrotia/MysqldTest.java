/*
 * Tests Mysqld's static connection settings against a live local server. Each test first resets or
 * replaces the connection source with setURL(null), a fixed URL or setCon, because that static
 * setting carries over between tests. printed captures standard output so the Chinese hint
 * messages can be checked along with return values. The last tests pin the failure results of
 * upDate and QueryData.
 */
package com.telrotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.Callable;

import org.junit.Test;

//Runs against the MySQL-compatible server on localhost:3306, user root, empty password, database test
public class MysqldTest {

	/**
	 * Holds what the call given to printed returned; read it right after printed, since the next
	 * capture overwrites it.
	 */
	private Object result;

	//运行call并返回它打印的内容, 结果放在result
	private String printed(Callable<Object> call) throws Exception {
		PrintStream out=System.out;
		ByteArrayOutputStream buffer=new ByteArrayOutputStream();
		// Autoflush plus explicit UTF-8 matches the decoding below, so the Chinese hints compare
		// correctly whatever the platform default.
		System.setOut(new PrintStream(buffer,true,"UTF-8"));
		try {
			result=call.call();
		} finally {
			// Restored in finally so a throwing call never leaves System.out redirected for later
			// tests.
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	private static String first(ResultSet rs) throws SQLException {
		// Fails the test when the query returned no rows instead of reading past the end.
		assertTrue(rs.next());
		return rs.getString(1);
	}

	@Test
	public void newDBUtilConnectsAndRunsStatements() throws Exception {
		// Clears any URL left by setURLIsUsedInsteadOfDefault so the default is built from the
		// database name.
		Mysqld.setURL(null);
		assertTrue(Mysqld.newDBUtil("root","","test"));
		// Dropping first keeps the create at 0 and the insert at 1 on repeated runs.
		Mysqld.upDate("drop table if exists mysqld_test",null);
		assertEquals(0,Mysqld.upDate("create table mysqld_test(name varchar(50))",null));
		assertEquals(1,Mysqld.upDate("insert into mysqld_test(name) values(?)",new String[] {"芒果"}));
		assertEquals("芒果",first(Mysqld.QueryData("select name from mysqld_test where name=?",new String[] {"芒果"})));
	}

	@Test
	public void oldDBUtilConnects() throws Exception {
		Mysqld.setURL(null);
		assertTrue(Mysqld.oldDBUtil("root","","test"));
		assertEquals("test",first(Mysqld.QueryData("select database()",null)));
	}

	@Test
	public void setURLIsUsedInsteadOfDefault() throws Exception {
		Mysqld.setURL("jdbc:mysql://localhost:3306/test?useSSL=false");
		// Once a URL is set the database argument is ignored, so a nonexistent name still connects
		// and database() reports test.
		assertTrue(Mysqld.newDBUtil("root","","no_such_database"));
		assertEquals("test",first(Mysqld.QueryData("select database()",null)));
	}

	@Test
	public void setConIsUsedByUpDateAndQueryData() throws Exception {
		Connection own=DriverManager.getConnection("jdbc:mysql://localhost:3306/test","root","");
		own.createStatement().execute("set @owner='mine'");
		// Session variables are per connection, so reading and writing @owner both ways shows
		// Mysqld uses exactly this connection.
		Mysqld.setCon(own);
		assertEquals("mine",first(Mysqld.QueryData("select @owner",null)));
		Mysqld.upDate("set @owner=?",new String[] {"yours"});
		assertEquals("yours",first(own.createStatement().executeQuery("select @owner")));
	}

	@Test
	public void checkDataErrorPrintsHintAndReturnsMessage() throws Exception {
		String mes="Access denied for user 'root'@'localhost' (using password: YES)";
		String out=printed(() -> Mysqld.checkDataError(new SQLException(mes)));
		assertTrue(out.contains("可能是数据库密码错误"));
		assertEquals(mes,result);
		// A non-localhost account gets the general failure hint, not the password hint.
		out=printed(() -> Mysqld.checkDataError(new SQLException("Access denied for user 'nobody'@'127.0.0.1' (using password: YES)")));
		assertTrue(out,out.contains("连接数据库失败"));
	}

	@Test
	public void connectFailuresReturnFalseWithHint() throws Exception {
		Mysqld.setURL(null);
		String out=printed(() -> Mysqld.newDBUtil("root","wrong","test"));
		assertEquals(false,result);
		// MariaDB run with skip-name-resolve names the client '127.0.0.1', which the literal match does not take.
		assertTrue(out,out.contains(out.contains("'root'@'localhost'")?"可能是数据库密码错误":"连接数据库失败"));

		Mysqld.setURL(null);
		out=printed(() -> Mysqld.newDBUtil("root","","no_such_database"));
		assertEquals(false,result);
		assertTrue(out,out.contains("可能是数据库名字错误"));

		Mysqld.setURL(null);
		out=printed(() -> Mysqld.oldDBUtil("nobody","x","test"));
		assertEquals(false,result);
		assertTrue(out,out.contains("连接数据库失败"));
	}

	@Test
	public void badSqlGivesMinusOneAndNull() {
		Mysqld.setURL(null);
		assertTrue(Mysqld.newDBUtil("root","","test"));
		// Failures come back as -1 and null rather than as thrown SQLException.
		assertEquals(-1,Mysqld.upDate("insert into no_such_table values(?)",new String[] {"x"}));
		assertNull(Mysqld.QueryData("select * from no_such_table",null));
	}
}
