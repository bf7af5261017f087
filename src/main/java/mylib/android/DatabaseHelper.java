/*
 * Wraps an SQLite file at a caller-given path and runs raw SQL against it without any schema of
 * its own. onCreate and onUpgrade do nothing, so tables exist only through statements passed to
 * Execute or ExecTransaction. Select copies a whole query result into a Record of strings. Each of
 * the three opens the database through getReadableDatabase, logs any SQLException and returns
 * false or null instead of throwing.
 */
package mylib.android;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper 
{
	/**
	 * Holds a query result fully in memory: column names in cursor order, and one inner list per
	 * row whose entries line up by index with listColName.
	 */
	public class Record
	{
		public List<String> listColName = new ArrayList<String>();
		public List<List<String>> listRowCol = new ArrayList<List<String>>();
	}


	public static final int VERSION = 1;

	public DatabaseHelper(Context context, String sDbPathName )
	{
		//context:调用一个类，factory：游标工厂（的到Cursor实例），version：版本号
		super(context, sDbPathName, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);
	}

	public void Close()
	{
		super.close();
	}
	
	public SQLiteDatabase GetReadableDatabse()
	{
		SQLiteDatabase db = getReadableDatabase();
		return db;
	}
	
	/**
	 * Runs one statement that returns no rows; true means execSQL finished without an
	 * SQLException.
	 */
	public boolean Execute(String sSql )
	{
		SQLiteDatabase db = getReadableDatabase();
		if( db==null )
			return false;
		
		try
		{		
			db.execSQL(sSql);
			return true;
		}
		catch (SQLException e)
		{
			Log.v(toString(), String.format("exec error : %s [%s]", e.toString(), sSql) );
			return false;
		}

	}
	
	public Record Select(String sSql )
	{
		Record tRecord;
		SQLiteDatabase db = getReadableDatabase();
		if( db==null )
		{
			return null;
		}
		
		try
		{
			Cursor cursor = db.rawQuery( sSql ,null );
			if(cursor != null)
			{
				tRecord = new Record();

		        //获取列名
				for (int i = 0; i < cursor.getColumnCount(); i++)
                {
                    String sColname = cursor.getColumnName(i);
                    tRecord.listColName.add(sColname);
                }

				//将指针移到第一行
		        cursor.moveToFirst();
		        //循环遍历
		        while(cursor.getPosition()!=cursor.getCount()){
		        	// Runs once per row; after the last row, moveToNext leaves the position equal
		        	// to the row count, which ends the loop.
		        	List<String> listOne = new ArrayList<String>();
		        	
		            //获取各列数据
                    int i;
		            for (i = 0; i < cursor.getColumnCount(); i++)
                    {
                        cursor.getType(i);
                        String sData;
                        // Every column is read as text through getString, whatever its stored
                        // type.
                        sData = cursor.getString(i);
                        listOne.add( sData );
                    }

                    tRecord.listRowCol.add(listOne);
                    cursor.moveToNext();
		        }
		        
		        cursor.close();

				return tRecord;
			}
			else
			{
				return null;
			}
		}
		catch (SQLException e)
		{
			Log.v(toString(), String.format("select error : %s [%s]", e.toString(), sSql) );
			return null;
		}
		

	}


	/**
	 * Runs all statements in one transaction. setTransactionSuccessful is reached only when every
	 * execSQL succeeds, so endTransaction in the finally block keeps all or none: with three
	 * statements where the second fails, none are kept and false is returned. A null or empty list
	 * returns false without opening the database.
	 */
	public boolean ExecTransaction(List<String> sqlist )
	{
		int i;
		if( sqlist==null || sqlist.size()<=0 )
			return false;
		
		SQLiteDatabase db = getReadableDatabase();
		if( db==null )
			return false;
		
		db.beginTransaction();  //手动设置开始事务
        try{

        	for( i=0; i<sqlist.size(); i++ )
        	{
        		String sSql = sqlist.get(i);
        		db.execSQL( sSql );
        	}
            //设置事务标志为成功，当结束事务时就会提交事务
            db.setTransactionSuccessful();
            
            return true;
        }
        catch (SQLException e) 
        {
			Log.v(toString(), String.format("Transaction error : %s ", e.toString()));
			return false;
		}
        finally 
        {
            db.endTransaction();    //处理完成
        }
	}


}
