/*
 * Collects device and app facts when constructed and publishes them through static fields that
 * other code reads: locale, package and version info, a user-agent string, screen size and
 * density, device type, OS release and SDK level, an estimated total CPU frequency, a compact MAC
 * address and the video output mode. The static block seeds placeholders, such as version code 1
 * and hardware output, which stay in place until a DeviceInfo is built. The constructor then
 * overwrites most of them step by step. It needs SopCast.displayMetrics to be assigned beforehand,
 * and it reads and writes shared Prefs values.
 */
package app.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;

import app.ui.util.DeviceId;
import app.ui.util.Prefs;
import app.ui.util.SystemInfo;

import com.wayne.p2p.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.sopcast.android.SopCast;

import shared.text.builder.util.StringBuilders;

/**
 * device info
 */
public class DeviceInfo {
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;
    public static String appName;
    public static String userAgent;
    public static String packageName;
    public static String osVersion;
    public static int sdkVersion;
    public static int versionCode;// version code
    /**
     * Starts at a per-core default of 1500000, and the constructor replaces it with a per-core
     * figure multiplied by the processor count.
     */
    public static int cpuMaxFreq;
    public static String versionName;//version name
    /**
     * Twelve uppercase characters with the separators removed, or empty unless a 17-character MAC
     * was found.
     */
    public static String compactMac;
    public static boolean deviceFlag;
    /**
     * Stays -1 until the constructor copies the value from SystemInfo.
     */
    public static int deviceType;
    /**
     * Left as it was unless the stored output setting is exactly 1 or 0.
     */
    public static PrefKeys.OutputMode platformType;
    public static String language;
    public static String country;
    /**
     * Used only during construction, for the package name, package info, string resource and Wi-Fi
     * service lookups.
     */
    public Context context;

    static {
        StringDecoder.decode("");
        DeviceInfo.packageName=StringDecoder.decode("");
        StringDecoder.decode("");
        DeviceInfo.osVersion="";
        DeviceInfo.sdkVersion=0;
        DeviceInfo.versionCode=1;
        DeviceInfo.cpuMaxFreq=1500000;
        DeviceInfo.versionName="";
        DeviceInfo.compactMac="";
        DeviceInfo.deviceFlag=false;
        DeviceInfo.deviceType=-1;
        DeviceInfo.platformType= PrefKeys.OutputMode.HARDWARE;//Default Hardware
        DeviceInfo.language="";
        DeviceInfo.country="";
    }

    public DeviceInfo(Context context) {
        this.context = context;
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""));

        //Language info
        Locale locale;
        // On API 24 and later the first entry of the default locale list is used, and older
        // versions fall back to the single default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale=LocaleList.getDefault().get(0);
        } else {
            locale=Locale.getDefault();
        }
        language=locale.getLanguage();
        country=locale.getCountry();
        String langTag=StringDecoder.decode("");
        StringBuilder langBuilder=new StringBuilder();
        langBuilder.append(StringDecoder.decode(""));
        StringBuilders.appendPair(langBuilder, language, "");
        Log.d(langTag, langBuilder.append(country).toString());

        StringDecoder.decode("");
        StringBuilder modelBuilder=new StringBuilder();
        modelBuilder.append(StringDecoder.decode(""));
        StringBuilders.appendPair(modelBuilder, Build.MODEL, "");
        modelBuilder.append(Build.BOARD).toString();

        packageName=this.context.getPackageName();
        StringBuilders.start("").append(StringDecoder.decode("")).append(packageName).toString();

        //Get the device ID
        new DeviceId(context);
        StringDecoder.decode("");
        // Reads DeviceId.value only after the DeviceId constructor on the line above has run.
        String packageDeviceId=StringDecoder.decode("")+DeviceId.value;

        //Get the version name
        try {
            // If the package can't be found, versionName keeps its previous value, which is empty
            // on first construction.
            versionName = this.context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        StringBuilders.start("").append(StringDecoder.decode("")).append(versionName).toString();

        //Get the version code
        try {
            // A second package lookup, and on failure versionCode keeps its previous value, 1 on
            // first construction.
            versionCode = this.context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        StringBuilders.start("").append(StringDecoder.decode("")).append(versionCode).toString();
        //App name
        appName = this.context.getString(R.string.app_name);//Getting the name from the string file

        //user  agent
        userAgent = String.format(StringDecoder.decode(""),
                appName, versionName, Build.VERSION.RELEASE, Build.MODEL);

        // Dereferenced directly, so construction throws NullPointerException if
        // SopCast.displayMetrics has not been assigned yet.
        DisplayMetrics metPhone = SopCast.displayMetrics;
        DeviceInfo.screenWidth = metPhone.widthPixels;
        DeviceInfo.screenHeight = metPhone.heightPixels;
        DeviceInfo.screenDensity = metPhone.density;
        StringBuilders.start("").append(StringDecoder.decode("")).append(screenWidth).toString();
        StringDecoder.decode("");
        String packageHeight=StringDecoder.decode("")+screenHeight;
        StringDecoder.decode("");
        String packageDensity=StringDecoder.decode("")+screenDensity;

        if (Locale.getDefault().getLanguage().indexOf(StringDecoder.decode(""))!=-1){
            StringDecoder.decode("");
        }

        // SystemInfo is constructed before its static device type and flag are copied below.
        new SystemInfo();

        DeviceInfo.deviceType=SystemInfo.getDeviceType();//Get the device type
        DeviceInfo.deviceFlag=SystemInfo.flag;
        StringBuilders.start("").append(StringDecoder.decode("")).append(DeviceInfo.deviceType).toString();
        StringDecoder.decode("");
        String packageFlag=StringDecoder.decode("")+DeviceInfo.deviceFlag;
        //Operating system
        DeviceInfo.osVersion=Build.VERSION.RELEASE;		//get the system version
        StringBuilders.start("").append(StringDecoder.decode("")).append(osVersion).toString();
        DeviceInfo.sdkVersion=Build.VERSION.SDK_INT;
        StringBuilders.start("").append(StringDecoder.decode("")).append(sdkVersion).toString();

        String line;
        // Run command from Console application
        try {
            // Starts an external process and gathers its standard output as text, 24 bytes per
            // read, to be parsed below as a per-core frequency.
            String[] args = {StringDecoder.decode(""),
                    StringDecoder.decode("")};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process p = cmd.start();
            InputStream in = p.getInputStream();
            byte[] re = new byte[24];
            line="";
            while(in.read(re) != -1){
                line +=new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            line=StringDecoder.decode("");
        }
        // freq stays 0 when the trimmed text is not an integer, and that selects the default
        // branch.
        int freq=0;
        try {
            freq=Integer.parseInt(line.trim());
        }catch(NumberFormatException ne){
            // the default frequency is used below
        }
        // Example: with 4 processors and a parsed 1800000, cpuMaxFreq becomes 7200000. If parsing
        // fails, it is 4 × the current value, which is 4 × 1500000 = 6000000 on first
        // construction.
        if(freq > 0){
            DeviceInfo.cpuMaxFreq=Runtime.getRuntime().availableProcessors()*freq;
        }else{
            DeviceInfo.cpuMaxFreq=Runtime.getRuntime().availableProcessors()*DeviceInfo.cpuMaxFreq;//In case of error get a default (1500000) value
        }
        StringBuilders.start("").append(StringDecoder.decode("")).append(DeviceInfo.cpuMaxFreq).toString();

        // Get the MAC Adress
        WifiManager wifi = (WifiManager) context.getSystemService(StringDecoder.decode(""));
        // When there is no connection info or no MAC in it, the MAC address stored in Prefs is
        // used instead.
        WifiInfo info = wifi.getConnectionInfo();
        String mac;
        if (info != null && info.getMacAddress() != null) {
            mac = info.getMacAddress();
            StringBuilders.concat("", StringBuilders.start(""), mac);
        } else {
            mac=Prefs.readMacAddress();
            StringBuilders.concat("", StringBuilders.start(""), mac);
        }
        StringBuilders.start("").append(StringDecoder.decode("")).append(mac).toString();
        //Process the MAC address to get AABBCCDDEEFF
        if(!mac.equals("") && mac.length() == 17){
            DeviceInfo.compactMac=mac.substring(0,2)+mac.substring(3,5)+mac.substring(6,8)+mac.substring(9,11)+mac.substring(12,14)+mac.substring(15,17);
            DeviceInfo.compactMac=DeviceInfo.compactMac.toUpperCase();
            StringBuilders.start("").append(StringDecoder.decode("")).append(DeviceInfo.compactMac).toString();
        }
        String manufacturer=Build.MANUFACTURER;
        Log.d(StringDecoder.decode(""), StringDecoder.decode("")+manufacturer);
        int value=Prefs.getInt(StringDecoder.decode(""),-1);
        // When the lower-cased manufacturer matches either of two names and the stored setting is
        // still unset (-1), the setting is written as 1 once.
        if((manufacturer.toLowerCase().equals(StringDecoder.decode("")) || manufacturer.toLowerCase().equals(StringDecoder.decode(""))) && value == -1){
            Prefs.putInt(StringDecoder.decode(""),1);//we assign 1 by default
            Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        // A stored value of 1 selects hardware output and 0 selects software. Any other value,
        // including unset -1, leaves platformType as it was.
        int outputValue=Prefs.getInt(StringDecoder.decode(""),-1);
        if(outputValue==1){
            platformType= PrefKeys.OutputMode.HARDWARE;
            StringDecoder.decode("");
            StringDecoder.decode("");
        }else if(outputValue==0){
            platformType= PrefKeys.OutputMode.SOFTWARE;
            StringDecoder.decode("");
            StringDecoder.decode("");
        }
    }
}
