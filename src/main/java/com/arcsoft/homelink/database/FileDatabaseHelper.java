/*
 * Opens the SQLCipher-encrypted database that holds the peer, recorded-video and event-video
 * tables, creating all three from their annotated schemas on first open.
 */
package com.arcsoft.homelink.database;

import android.content.Context;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Operator;
import com.arcsoft.privarex.database.CipherDbHelper;

import net.sqlcipher.database.SQLiteDatabase;

public class FileDatabaseHelper extends CipherDbHelper {
	    public FileDatabaseHelper(Context context)
	    {
	      super(context, databaseName(), null, databaseVersion());
	    }

	    @Override
	    public void onCreate(SQLiteDatabase database)
	    {			
	    	PeerEntry.SCHEMA.createTables(database); 
	    	RecordVideoEntry.SCHEMA.createTables(database);
	    	EventVideoEntry.SCHEMA.createTables(database);
	    }

	    /**
	     * Any version change drops all three tables with their rows and rebuilds them empty;
	     * nothing is migrated.
	     */
	    @Override
	    public void onUpgrade(SQLiteDatabase database, int from, int to)
	    {
	    	PeerEntry.SCHEMA.dropTables(database);
	    	RecordVideoEntry.SCHEMA.dropTables(database);
	    	EventVideoEntry.SCHEMA.dropTables(database);
	    	onCreate(database);
	    }
	    
	    private static String databaseName()
	    {
	      return Operator.ChinaMobile == AppConfig.DefaultVideoSize ? "file" : "file.db";
	    }

	    private static int databaseVersion()
	    {
	      // Raising this number makes the next open run onUpgrade, which wipes every stored row.
	      return 25;
	    }
}
