/*
 * Holds one static JDBC connection to a local MySQL server and runs parameterised SQL on it. A
 * caller first connects through newDBUtil, oldDBUtil or setCon, optionally after setURL, and then
 * calls upDate or QueryData, which both read that shared connection. Until one of those calls sets
 * it, the connection is null. Connection failures become printed hints, chosen by matching the
 * driver's message text.
 */
package com.telrotia;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Mysqld {


	/**
	 * Shared by every caller of the class, and replaced on each successful connect or setCon call.
	 */
	private static Connection con=null;
	
	/**
	 * If setURL sets this before connecting, it replaces the default localhost URL. Once set it is
	 * kept, so a later connect with another database name still reuses the first URL.
	 */
	private static String url=null;
	
	//通用修改方法
	public static int upDate(String sqlStr,String[] data) {
		int num;
		// Try-with-resources closes the statement after the update. Each string binds to
		// placeholders 1..n in order, so {"a","b"} fills the first and second "?".
		try (PreparedStatement preSql=con.prepareStatement(sqlStr)) {
			if(data!=null) {
				for(int i=0;i<data.length;i++)
					preSql.setString(i+1, data[i]);
				System.out.println(preSql);
				num=preSql.executeUpdate();
					
			}else{
				num=preSql.executeUpdate();
				
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// -1 marks a failed statement, which keeps it apart from a successful update that
			// affected 0 rows.
			return -1;
		}
		return num;
	}

	//通用查询方法
	public static ResultSet QueryData(String sqlStr, String[] data) {
		ResultSet rs = null;
		try {
			// The statement is not closed here, because closing it would also close the returned
			// ResultSet; the caller owns both.
			PreparedStatement preSql = con.prepareStatement(sqlStr);
			if(data!=null) {
				for(int i=0;i<data.length;i++)
					preSql.setString(i+1, data[i]);
			}
			System.out.println(preSql);
			rs=preSql.executeQuery();
		} catch (SQLException e) {
		
			e.printStackTrace();
		}		
		// This is null when preparing or running the query threw.
		return rs;
	}
	
	//设置数据库连接
	public static void setCon(Connection con) {
		Mysqld.con = con;
	}


	//数据库错误检查
	public static String checkDataError(Exception e) {
		System.out.println("fdfdsf");
		System.out.println("fdfdsf");
		String mes=e.getMessage();
		// Exact-text matches are checked first, then substring checks, and the first match picks
		// the hint. The raw message is printed and returned in every case.
		if(mes.equals("Public Key Retrieval is not allowed"))
				System.out.println("可能是数据库账号错误");
			else if(mes.equals("Access denied for user 'root'@'localhost' (using password: YES)"))
				System.out.println("可能是数据库密码错误");
			else if(mes.equals("Access denied for user 'root'@'localhost' (using password: NO)"))
				System.out.println("可能是数据库密码错误");
			else if(mes.contains("Unknown database"))
				System.out.println("可能是数据库名字错误");
			else if(mes.contains("The server time zone value"))
				System.out.println("请在链接后面加+“&serverTimezone=GMT%2B8”");
			else if(mes.contains("SSL"))
				System.out.println("请在链接后面加+“&useSSL=false”");
			else
				System.out.println("连接数据库失败");
		System.out.println(mes);
		return mes;
	}

	//数据库连接新版
	public static boolean newDBUtil(String account,String password,String database) {
		try {
			// A failed driver load is only printed, and the connection attempt below still runs.
			Class.forName("com.mysql.cj.jdbc.Driver");//加载驱动类
			System.out.println("加载驱动成功");
		} catch(Exception e) {
			System.out.println("加载驱动失败");
			e.printStackTrace();
		}
	           
		if(url==null) 
			url="jdbc:mysql://localhost:3306/"+database+"?characterEncoding=utf-8&serverTimezone=GMT%2B8&useSSL=false";
		
		try {
			con = DriverManager.getConnection(url, account, password);
			System.out.println("连接数据库成功");
		}catch(Exception e) {
			String mes=e.getMessage();
			if(mes.equals("Public Key Retrieval is not allowed"))
				System.out.println("可能是数据库账号错误");
			else if(mes.equals("Access denied for user 'root'@'localhost' (using password: YES)"))
				System.out.println("可能是数据库密码错误");
			else if(mes.equals("Access denied for user 'root'@'localhost' (using password: NO)"))
				System.out.println("可能是数据库密码错误");
			else if(mes.equals("Unknown database '"+database+"'"))
				System.out.println("可能是数据库名字错误");
			else if(mes.contains("The server time zone value"))
				System.out.println("请在链接后面加+“&serverTimezone=GMT%2B8”");
			else if(mes.contains("SSL"))
				System.out.println("请在链接后面加+“&useSSL=false”");
			else
				System.out.println("连接数据库失败");
				// Despite the indentation, this runs for every failure whichever hint was printed,
				// so the method returns false exactly when getConnection threw.
				System.out.println(mes);
				return false;
			}
		return true;
	}
	
	//数据库连接旧版
		public static boolean oldDBUtil(String account,String password,String database) {
			try {
				// Only this driver class name differs from newDBUtil; the URL default and error
				// handling are the same.
				Class.forName("com.mysql.jdbc.Driver");//加载驱动类
				System.out.println("加载驱动成功");
			} catch(Exception e) {
				System.out.println("加载驱动失败");
				e.printStackTrace();
			}
		           
			if(url==null) 
				url="jdbc:mysql://localhost:3306/"+database+"?characterEncoding=utf-8&serverTimezone=GMT%2B8&useSSL=false";
			
			try {
				con = DriverManager.getConnection(url, account, password);
				System.out.println("连接数据库成功");
			}catch(Exception e) {
				String mes=e.getMessage();
				if(mes.equals("Public Key Retrieval is not allowed"))
					System.out.println("可能是数据库账号错误");
				else if(mes.equals("Access denied for user 'root'@'localhost' (using password: YES)"))
					System.out.println("可能是数据库密码错误");
				else if(mes.equals("Access denied for user 'root'@'localhost' (using password: NO)"))
					System.out.println("可能是数据库密码错误");
				else if(mes.equals("Unknown database '"+database+"'"))
					System.out.println("可能是数据库名字错误");
				else if(mes.contains("The server time zone value"))
					System.out.println("请在链接后面加+“&serverTimezone=GMT%2B8”");
				else if(mes.contains("SSL"))
					System.out.println("请在链接后面加+“&useSSL=false”");
				else
					System.out.println("连接数据库失败");
					System.out.println(mes);
					return false;
				}
			return true;
		}

		public static void setURL(String url) {
			Mysqld.url=url;
		}

}
