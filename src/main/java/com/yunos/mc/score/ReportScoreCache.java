/*
 * Caches leaderboard scores in a SQLite table so they survive failed or unauthorized uploads and
 * can be resent. saveScore decides whether a new score is kept, comparing it with rows for the
 * same user, type and category. markSubmitted records a successful upload. submitCachedScores
 * later passes unsubmitted rows back through McReportScore on a worker thread once the user is
 * authorized. The helper is a singleton that must be created with init before getInstance is used,
 * and every operation closes the database afterwards, so each call reopens it.
 */
package com.yunos.mc.score;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yunos.mc.define.McConstants;
import com.yunos.mc.exception.UnInitException;
import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.McLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ReportScoreCache extends SQLiteOpenHelper {
	
    static String TAG = ReportScoreCache.class.getSimpleName();
    
    /**
     * Set only inside init's lock, together with sInstance; getInstance relies on it to refuse use
     * before init.
     */
    static boolean initialized = false;
    static ReportScoreCache sInstance = null;

	private ReportScoreCache(Context context) {
        super(context, "GameBoxCache", null, 1);
		McLog.d(TAG, "Constructor");
    }
    
    static public ReportScoreCache getInstance() {
    	if (!initialized) {
    		// Throws rather than returning null, so a caller that never ran init fails at once.
    		throw new UnInitException(ReportScoreCache.class);
    	}
    	
    	return sInstance;
    }
    
    static public ReportScoreCache init(Context context) {
        if (sInstance == null) {
        	synchronized (ReportScoreCache.class) {
        		if (sInstance == null) {
        			sInstance = new ReportScoreCache(context);
        			initialized = true;
        		}
        	}
        }

        return sInstance;
    }
    
    private List<McReportScore> queryScoresByFilter(String scoreType, String categoryName, String userId,
            boolean hasSubmittedFlag) {
    	String strSql;
    	
        // With the flag set, only rows already uploaded are compared. String.valueOf turns a null
        // argument into the text "null", which then matches only rows storing that literal and
        // never SQL NULL.
        if (hasSubmittedFlag) {
            strSql = "SELECT * FROM %s WHERE scoreType=? AND categoryName=? AND userid=? AND submitted=1";
        } else {
            strSql = "SELECT * FROM %s WHERE scoreType=? AND categoryName=? AND userid=?";
        }
        // Only the table name is formatted into the SQL; the values go through the bound ?
        // parameters.
        strSql = String.format(Locale.CHINA, strSql, "ReportScore");
        return queryScores(strSql, new String[] { String.valueOf(scoreType), String.valueOf(categoryName),
                String.valueOf(userId) });
    }

    // 提交缓存中的积分，需先获取用户信息
    void resubmitScore(McReportScore score) {
        // Authorization is checked before user info is fetched; without it the score simply stays
        // cached and unsent.
        if (McUser.checkAuthWithoutLogin()) {
            McUser.getUserInfo(new CachedScoreUserInfoListener(this, score));
        } else {
            McLog.d(TAG, "\u672a\u767b\u9646\u6388\u6743\uff0c\u63d0\u4ea4\u7f13\u5b58\u79ef\u5206\u5931\u8d25");
        }
    }

    void resubmitScoreAsUser(McReportScore score, String userId) {
        score.setUserId(userId);
        // The score came from the cache with a positive scoreId, so submitLeaderboardScore skips
        // saveScore and uploads directly.
        score.submitLeaderboardScore(new CachedScoreSubmitListener(this, score));
    }

    private List<McReportScore> queryScores(String sql, String[] args) {
        List<McReportScore> scores = new ArrayList<McReportScore>();
        
        SQLiteDatabase db = getReadableDatabase();
        
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
            	McReportScore score = new McReportScore();
            	
            	// Column indices follow the CREATE TABLE order in onCreate: id, userid, scoreType,
            	// amount, categoryName, submitted. Reordering those columns breaks this mapping.
            	score.setScoreId(cursor.getInt(0));
            	score.setUserId(cursor.getString(1));
            	
            	String scoreType = cursor.getString(2);
            	if (scoreType != null)
            		score.setScoreType(McConstants.LeaderboardScoreType.valueOf(scoreType));
            	
            	score.setAmount(cursor.getDouble(3));
            	score.setCategoryName(cursor.getString(4));

                if (cursor.getInt(5) == 0)
                	score.setSubmitted(false);
                else
                	score.setSubmitted(true);
            	
                scores.add(score);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();

        return scores;
    }

    private void insertScore(McReportScore score) {
    	ContentValues values = new ContentValues();
        values.put("userid", score.getUserId());
        values.put("scoreType", score.getScoreType().toString());
        values.put("categoryName", score.getCategoryName());
        values.put("amount", score.getAmount());
        // The boolean is stored as 1 or 0, which the submitted=0 and submitted=1 filters rely on.
        values.put("submitted", score.isSubmitted());
        
        long rowID = getWritableDatabase().insert("ReportScore", null, values);
        
        // insert returns -1 on failure, which leaves scoreId at -1, so markSubmitted and
        // deleteScore later skip this score.
        score.setScoreId((int)rowID);
        
        close();
        McLog.d(TAG, "Inserted score into db: " + score);
    }
    
    private void deleteScore(McReportScore score) {
        if (score.getScoreId() <= 0) {
            McLog.d(TAG, "删除积分记录失败，积分id不合法");
            return;
        }

        getWritableDatabase().delete("ReportScore", "id = ?", new String[] { String.valueOf(score.getScoreId()) });
        close();
    }
    
    public final List<McReportScore> queryUnsubmittedScores(String userId) {
        String strSql = "SELECT * FROM %s WHERE userid=? AND submitted=0";
        strSql = String.format(Locale.CHINA, strSql, new Object[] { "ReportScore" });
        return queryScores(strSql, new String[] { String.valueOf(userId) });
    }
    
    public final void markSubmitted(McReportScore score) {
        if (score.getScoreId() <= 0) {
            McLog.d(TAG, "更新积分记录失败，积分id不合法");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("submitted", score.isSubmitted());
        getWritableDatabase().update("ReportScore", values, "id = ?",
                new String[] { String.valueOf(score.getScoreId()) });
        close();
    }
    
    public final void submitCachedScores() {
    	if(!McUser.checkAuthWithoutLogin())
			return;
    	
        // Each call starts a new thread for SubmitCachedScoresTask; the auth check above runs on
        // the caller's thread.
        new Thread(new SubmitCachedScoresTask(this)).start();
    }
    
    // 返回插入或者更新保存是否成功。若成功，则调用方需要上送数据到服务器
    public final boolean saveScore(McReportScore score) {
    	List<McReportScore> scores;
    	
    	if (McUser.checkAuthWithoutLogin()) {
    		scores = queryScoresByFilter(score.getScoreType().toString(), score.getCategoryName(), score.getUserId(), true);
    	} else {
    		scores = queryScoresByFilter(score.getScoreType().toString(), score.getCategoryName(), score.getUserId(), false);
    	}
    	
        // With zero or one comparable row the score is always stored, so a second score is
        // accepted whatever its amount.
        if (scores.size() <= 1) {
            insertScore(score);
            return true;
        }
    	
        Collections.sort(scores, new ScoreAmountComparator(this));
        
        McReportScore lowestScore = scores.get(0);
        McReportScore highestScore = scores.get(scores.size() - 1);
        // The new amount is compared with the first and last sorted entries. For example, if
        // sorting leaves 10 first and 50 last, a new 5 replaces the 10, a new 60 replaces the 50,
        // and a new 30 returns false.
        if (score.getAmount() < lowestScore.getAmount()) {
            deleteScore(lowestScore);
            insertScore(score);
            return true;
        } else if (score.getAmount() > highestScore.getAmount()) {
            deleteScore(highestScore);
            insertScore(score);
            return true;
        }
        return false;
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here fixes the indices that queryScores reads. submittime is filled by
		// its default and never read back.
		String createReportScoreTable = "CREATE TABLE IF NOT EXISTS ReportScore(id INTEGER PRIMARY KEY AUTOINCREMENT, userid VARCHAR(64), scoreType VARCHAR(64), amount BIGINT, categoryName VARCHAR(64), submitted BOOLEAN, submittime time not null default current_timestamp);";
		db.execSQL(createReportScoreTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version bump drops the table, which discards any unsent cached scores.
		db.execSQL("DROP TABLE IF EXISTS ReportScore");
		onCreate(db);
	}
}
