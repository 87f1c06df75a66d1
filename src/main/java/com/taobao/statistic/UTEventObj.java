/*
 * Splits a "||"-delimited record into up to 38 string segments. parse accepts records of exactly
 * 37 or 38 fields. With 37 fields it fills segment1 through segment37 and leaves segment0 null;
 * with 38 it fills segment0 through segment37, so the last 37 fields always land in the same
 * segments. Any other field count returns null.
 */
package com.taobao.statistic;

public class UTEventObj {
    /**
     * Filled only by the 38-field form, and null after a 37-field parse.
     */
    private String segment0;
    private String segment1;
    private String segment2;
    private String segment3;
    private String segment4;
    private String segment5;
    private String segment6;
    private String segment7;
    private String segment8;
    private String segment9;
    private String segment10;
    private String segment11;
    private String segment12;
    private String segment13;
    private String segment14;
    private String segment15;
    private String segment16;
    private String segment17;
    private String segment18;
    private String segment19;
    private String segment20;
    private String segment21;
    private String segment22;
    private String segment23;
    private String segment24;
    private String segment25;
    private String segment26;
    private String segment27;
    private String segment28;
    private String segment29;
    private String segment30;
    private String segment31;
    private String segment32;
    private String segment33;
    private String segment34;
    private String segment35;
    private String segment36;
    private String segment37;

    /**
     * Returns null rather than throwing for a wrong field count, but a null str throws from split.
     */
    public static UTEventObj parse(String str) {
        UTEventObj obj = null;
        // The limit of 38 keeps trailing empty fields and stops splitting after 37 separators, so
        // any text after the 37th "||" stays in the last piece with its "||" included; a record
        // with 40 separators still yields 38 pieces and is accepted.
        String[] strs = str.split("\\|\\|", 38);
        // With 36 separators there are 37 pieces; strs[0] goes to segment1, so each field sits one
        // number above its index.
        if (strs.length == 37) {
            obj = new UTEventObj();
            obj.segment1 = strs[0];
            obj.segment2 = strs[1];
            obj.segment3 = strs[2];
            obj.segment4 = strs[3];
            obj.segment5 = strs[4];
            obj.segment6 = strs[5];
            obj.segment7 = strs[6];
            obj.segment8 = strs[7];
            obj.segment9 = strs[8];
            obj.segment10 = strs[9];
            obj.segment11 = strs[10];
            obj.segment12 = strs[11];
            obj.segment13 = strs[12];
            obj.segment14 = strs[13];
            obj.segment15 = strs[14];
            obj.segment16 = strs[15];
            obj.segment17 = strs[16];
            obj.segment18 = strs[17];
            obj.segment19 = strs[18];
            obj.segment20 = strs[19];
            obj.segment21 = strs[20];
            obj.segment22 = strs[21];
            obj.segment23 = strs[22];
            obj.segment24 = strs[23];
            obj.segment25 = strs[24];
            obj.segment26 = strs[25];
            obj.segment27 = strs[26];
            obj.segment28 = strs[27];
            obj.segment29 = strs[28];
            obj.segment30 = strs[29];
            obj.segment31 = strs[30];
            obj.segment32 = strs[31];
            obj.segment33 = strs[32];
            obj.segment34 = strs[33];
            obj.segment35 = strs[34];
            obj.segment36 = strs[35];
            obj.segment37 = strs[36];
        } else if (strs.length == 38) {
            obj = new UTEventObj();
            obj.segment0 = strs[0];
            obj.segment1 = strs[1];
            obj.segment2 = strs[2];
            obj.segment3 = strs[3];
            obj.segment4 = strs[4];
            obj.segment5 = strs[5];
            obj.segment6 = strs[6];
            obj.segment7 = strs[7];
            obj.segment8 = strs[8];
            obj.segment9 = strs[9];
            obj.segment10 = strs[10];
            obj.segment11 = strs[11];
            obj.segment12 = strs[12];
            obj.segment13 = strs[13];
            obj.segment14 = strs[14];
            obj.segment15 = strs[15];
            obj.segment16 = strs[16];
            obj.segment17 = strs[17];
            obj.segment18 = strs[18];
            obj.segment19 = strs[19];
            obj.segment20 = strs[20];
            obj.segment21 = strs[21];
            obj.segment22 = strs[22];
            obj.segment23 = strs[23];
            obj.segment24 = strs[24];
            obj.segment25 = strs[25];
            obj.segment26 = strs[26];
            obj.segment27 = strs[27];
            obj.segment28 = strs[28];
            obj.segment29 = strs[29];
            obj.segment30 = strs[30];
            obj.segment31 = strs[31];
            obj.segment32 = strs[32];
            obj.segment33 = strs[33];
            obj.segment34 = strs[34];
            obj.segment35 = strs[35];
            obj.segment36 = strs[36];
            obj.segment37 = strs[37];

        }
        // Stays null for any split that yields fewer than 37 pieces; a string with no separator,
        // for example, yields one piece.
        return obj;
    }

}
