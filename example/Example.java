/*
 * Takes an account, password and database, then items; quits when newDBUtil fails, creates
 * example_item if absent, inserts each item through a bound parameter and prints every stored id
 * and name.
 */
import java.sql.ResultSet;
import java.sql.SQLException;

import com.telrotia.Mysqld;

//用法: java -cp "target/classes:target/dependency/*" example/Example.java ACCOUNT PASSWORD DATABASE ITEM...
public class Example {

	public static void main(String[] args) throws SQLException {
		if(!Mysqld.newDBUtil(args[0],args[1],args[2]))
			System.exit(1);
		Mysqld.upDate("create table if not exists example_item(id int auto_increment primary key,name varchar(50))",null);
		// Items start at index 3, after the three connection arguments; with no items only
		// existing rows print.
		for(int i=3;i<args.length;i++)
			Mysqld.upDate("insert into example_item(name) values(?)",new String[] {args[i]});
		ResultSet rs=Mysqld.QueryData("select id,name from example_item",null);
		while(rs.next())
			System.out.println(rs.getInt("id")+" "+rs.getString("name"));
	}
}
