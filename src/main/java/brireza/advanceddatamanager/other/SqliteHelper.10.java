package brireza.advanceddatamanager.other;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SqliteHelper extends SQLiteOpenHelper{

    //current date as yyyy-MM-dd, or null if formatting fails
    public String getCurrentTimeStamp(){
        String currentDateTimeString = null;

        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            currentDateTimeString = dateFormat.format(new Date());
            Log.d("CurrentDateTime" , currentDateTimeString);

        }catch (Exception e) {
            e.printStackTrace();
        }

        return currentDateTimeString;
    }



    public String[] getDayMonth(){

        // Get instance of the date
        String[] dayAndMonth=new String[2];
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.getTime();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        Log.d("testingDay" , day +" ");

        // Calendar.MONTH is zero-based, so one is added to give 1 to 12.
        int month=cal.get(Calendar.MONTH)+1;

        int year=cal.get(Calendar.YEAR);
        int week=cal.get(Calendar.DAY_OF_WEEK);
        int dayOfMonth=cal.get(Calendar.DAY_OF_MONTH);
        int currentDayInYear=cal.get(Calendar.DAY_OF_YEAR);

        dayAndMonth[0]=String.valueOf(day);
        dayAndMonth[1]=String.valueOf(month);
        return dayAndMonth;

    }


    /**
     * Pads single-digit hours to two characters, e.g. "7" becomes "07", "14" stays "14". Input
     * that is not an integer is returned unchanged; negative numbers also take a "0" prefix, e.g.
     * "-3" becomes "0-3".
     */
    public  String setHourOfDay(String hourOfDay){
        String hour = hourOfDay;
        int currentHour = 0;
        try {
            currentHour = Integer.parseInt(hour);
            if(currentHour < 10){
                hour = "0" + currentHour;
            }else{
                hour = String.valueOf(currentHour);
            }
        }catch (NumberFormatException ex){
            ex.printStackTrace();
        }

        return hour;
    }


    /**
     * Arguments bind in the order package, hour, network type, which differs from the parameter
     * order. True when at least one row matches all three.
     */
    public boolean CheckIsDataAlreadyInDBorNot(String timei,String packageName,String mobile_wifi) {
        SQLiteDatabase db = this.getReadableDatabase();
        String Query = "select *  from packages_stats where package_name =?  AND hour_of_day =? AND mobile_wifi = ? ";
        Cursor cursor = db.rawQuery(Query, new String[] { packageName,timei,mobile_wifi });
        if(cursor.getCount() <= 0){
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    public void removeDailyEntry() {

        Calendar calendar = Calendar.getInstance();
        // Target is the day of month two days ago; only that number is compared, so across a month
        // boundary, e.g. on the 1st it is 29 to 31, most rows of the new month also match.
        calendar.add(Calendar.DATE, -2);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        String currentDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));


        SQLiteDatabase db = this.getWritableDatabase();


            db.delete("daily_stats", "daily_day_of_month <= ?", new String[]{currentDay});

    }
    public void removeMonthlyEntry() {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        // Zero-based month of one month ago, e.g. in March this is "1", unlike the one-based value
        // from getDayMonth.
        String currentMonth = String.valueOf(calendar.get(Calendar.MONTH));
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            // The comparison runs on whatever type the column holds; failures are logged, not
            // rethrown.
            db.delete("monthly_stats", "monthly_number_month <= ?", new String[]{currentMonth});
        }catch (Exception e){
            e.printStackTrace();
            Log.d("ttt", e.getMessage());
        }



    }


}
