/*
 * Formats cooldown durations as text, with unit suffixes read from the
 * settings.cooldown-settings.time-format section of the plugin config. convert takes milliseconds
 * and writes one unit as a rounded decimal, picking the unit itself when asked for BEST.
 * timeFormat takes whole seconds and writes every non-zero part from days down to seconds. The
 * shared instance and its plugin reference are built when the class is first loaded, so the class
 * must not be touched before the plugin has enabled.
 */
package dev.belberia.experiencebottle.utility;

import dev.belberia.experiencebottle.ExperienceBottle;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CooldownUtil {

    private static CooldownUtil ourInstance = new CooldownUtil();
    /**
     * Read once when ourInstance is built, so it holds whatever getInstance() returned at that
     * moment.
     */
    ExperienceBottle instance = ExperienceBottle.getInstance();

    public static CooldownUtil getInstance() {
        return ourInstance;
    }

    /**
     * Pads to at least two digits without capping: 5 gives 05, 150 stays 150.
     */
    static DecimalFormat df = new DecimalFormat ("00");

    public enum TimeUnit{
        BEST, DAYS, HOURS, MINUTES, SECONDS;
    }

    /**
     * The pattern is "#.#" plus decPoint-1 more '#', so 0 and 1 both keep one decimal and 3 gives
     * "#.###" (1.23456 gives 1.235). English symbols keep the decimal point that Double.valueOf
     * reads back, whatever the server locale.
     */
    public double trim(double time, int decPoint){
        String decString = "#.#";
        for (int i = 1; i < decPoint; i++){
            decString+="#";
        }
        DecimalFormat d = new DecimalFormat (decString, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return Double.valueOf(d.format(time));
    }

    public String convert (long time, TimeUnit tUnit, int decPoint){
        // BEST picks the largest unit the time reaches, comparing milliseconds: 59999 stays in
        // seconds, 90000 becomes minutes and 3600000 becomes hours.
        if (tUnit == TimeUnit.BEST){
            if ( time < 1000 * 60) tUnit = TimeUnit.SECONDS;
            else if (time < 1000 * 60 * 60) tUnit = TimeUnit.MINUTES;
            else if (time  < 1000 * 60 * 60 * 24) tUnit = TimeUnit.HOURS;
            else tUnit = TimeUnit.DAYS;
        }

        String output = "";

        // Seconds ignore decPoint and use trim(..., 0), which still keeps one decimal, so 1500 ms
        // gives 1.5 before the suffix; as minutes, 90000 ms gives 1.5 for any decPoint of 1 or
        // more.
        if (tUnit == TimeUnit.SECONDS) output+= trim((time / 1000.0), 0) + instance.getConfig().getString("settings.cooldown-settings.time-format.fixed-time.second");
        if (tUnit == TimeUnit.MINUTES) output+= trim((time / (1000.0 * 60)), decPoint) + instance.getConfig().getString("settings.cooldown-settings.time-format.fixed-time.minute");
        if (tUnit == TimeUnit.HOURS) output+= trim((time / (1000.0 * 60 * 60)), decPoint) + instance.getConfig().getString("settings.cooldown-settings.time-format.fixed-time.hour");
        if (tUnit == TimeUnit.DAYS) output+= trim((time / (1000.0 * 60 * 60 * 24)), decPoint) + instance.getConfig().getString("settings.cooldown-settings.time-format.fixed-time.day");

        // Strips any leading or trailing whitespace that the configured suffix carries.
        return output.trim();
    }

    public String timeFormat(long seconds){
        long timer = seconds;
        long days = 0;
        long hours = 0;
        long minutes = 0;
        long secondss = 0;

        // Peels off whole days, hours and minutes in turn by repeated subtraction; 3725 gives 0
        // days, 1 hour, 2 minutes and 5 left over as seconds.
        while (timer >= 86400){
            days++;
            timer-=86400;
        }
        while (timer >= 3600){
            hours++;
            timer-=3600;
        }
        while (timer >= 60){
            minutes++;
            timer-=60;
        }
        secondss = timer;

        String timeOutPut = "";
        // Zero parts are skipped and each written part ends with a space, so 3725 gives 01, 02 and
        // 05 with their hour, minute and second suffixes, and input of 0 or less yields an empty
        // string.
        if (days > 0){
            if (days == 1){
                timeOutPut+="01" + instance.getConfig().getString("settings.cooldown-settings.time-format.formatted-time.day") + " ";
            }else {
                timeOutPut+= df.format(days) + instance.getConfig().getString("settings.cooldown-settings.time-format.formatted-time.day") + " ";
            }
        }
        if (hours > 0){
            if (hours == 1){
                timeOutPut+="01" + instance.getConfig().getString("settings.cooldown-settings.time-format.formatted-time.hour") + " ";
            }else {
                timeOutPut+= df.format(hours) + instance.getConfig().getString("settings.cooldown-settings.time-format.formatted-time.hour") + " ";
            }
        }
        if (minutes > 0){
            if (minutes == 1){
                timeOutPut+="01" + instance.getConfig().getString("settings.cooldown-settings.time-format.formatted-time.minute") + " ";
            }else {
                timeOutPut+= df.format(minutes) + instance.getConfig().getString("settings.cooldown-settings.time-format.formatted-time.minute") + " ";
            }
        }
        if (secondss > 0){
            if (secondss == 1){
                timeOutPut+="01" + instance.getConfig().getString("settings.cooldown-settings.time-format.formatted-time.second") + " ";
            }else {
                timeOutPut+= df.format(secondss) + instance.getConfig().getString("settings.cooldown-settings.time-format.formatted-time.second") + " ";
            }
        }

        // Drops the trailing space left after the last written part.
        return timeOutPut.trim();
    }

}
