/*
 * Holds the app's shared state as static fields: settings, UI strings, GL buffers and matrices,
 * camera and recording flags. It also provides static helpers that act on the activity held in
 * App.ctx. LoadSettingdata must run after App.ctx and App.preferences are set; it reads the stored
 * preferences, rebuilds the flip matrices and hides ad and promotion views according to demo. Most
 * helpers cast App.ctx to an Activity and post toasts, icon swaps and visibility changes to its UI
 * thread, so they can be called from any thread. adshow and interadd show the interstitial held by
 * App, using demo and add to decide when.
 */
package ixrelia.VrThermalVisionxiaomi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.Matrix;
import android.view.View;

import com.google.android.gms.ads.AdListener;

import java.nio.FloatBuffer;
import java.util.List;

import texvidrecorder.AudioRecorder;

/**
 * All members except the instance field invert are static, so this state is shared across the
 * whole process.
 */
public class Var
{
	//member Final Variable
	public static final int RESULT_LOAD_IMG = 1561;
	public static final int StubCode=1253;
	public final static String TAG = null;

	//Set Public parameters

	public static int session;
	/**
	 * Loaded from the "demo" preference, which defaults to 2. A value of 0 hides the ad and
	 * promotion views and stops interstitials, and the rewarded video stores 1.
	 */
	public static int demo;
	/**
	 * Becomes 1 once adshow has shown an interstitial, which stops adshow from showing another.
	 * While it is 0 and demo is nonzero, the splash progress uses the longer 60-step scale.
	 */
	public static int add=0;
	public static int VideoQuality=1;
	public static int promodemo=0;
	public static int showratealert;
	public static boolean UseFrameBuffer=false;
	public static boolean buis;
	public static boolean bcams;
	public static int cursWidth;
	public static int cursHeight;

	public static boolean RecordAudio=true;
	public static boolean Recording=false;
	public static boolean RecordingPause=false;
	public static AudioRecorder Ar;




	protected static String appfullpath="Load at runtime";
	public static String appname ="VrThermal";
	public static String apppathname="/Dcim/ILVrCameraThermal";
	public static String appprivacyname="VrTv";
	public static String intentfailedmessage="No Gallary App Found Install one from Google Play Store";
	public static String apppath="Load At runtime";
	public static String preimagem="Saving Previous Image wait";
	public static String unabletogetcamera="Currently app was unable to get access to camera ,wait or restart";
	public static String ratemsg=	"Do you Love our App Please provide us feedback or share it ";
	public static int cool=0;

	public static String twt="https://twitter.com/intent/follow?screen_name=AcmeApps";
	public static String twtclient="twitter://intent/follow?screen_name=AcmeApps" ;
	public static String yt="https://www.youtube.com/channel/YOUR_CHANNEL_ID?sub_confirmation=1";
	public static String p1="50 points awarded for following us on twitter";
	public static String p2="Thanks for rating this app";
	public static String p3="200 points awarded for subscribing to email list(we will never spam you)";
	public static String p4="50 points  awarded for subscribing to youtube";
	public static String p5="100 points for liking our facebook page";
	public static String nound="Sorry this app can't get respounce for last action, try to use default client for last action";
	public static String emailtextid="VrTV";

	public static String pageid="YOUR_FACEBOOK_PAGE_ID";
	public static String Unlock="Unlock pro effects  for free from setting ";
	public static String quit1="Do you want to quit ";
	public static String Fullm="Buy";
	public static String Fullfm="Buy or restore your previous purchase";
	public static String quitm="This  can be disabled from setting";
	public static String rewardnotready="Reward video not ready try again";
	public static String flashonm="Flash on";
	public static String flashoffm="Flash off";
	public static String autofocus="Focusing and Toggeling UI ...";
	public static String autofocus1="Focusing and Switching Effects";
	public static String sharem="Share media with ..";		
	public static String promom1="Share this app and earn share karma (-\\-)";
	public static String PAGEid="AcmeOfficial";
	public static String unlocked="pro feature unlocked";
	public static String nomedia="No media to share , record a video or snap/edit an image to share";
	public static String Unlock1="Unlock by Inapp purchase";
	public static String promomessage1="Get app for similar effects \n https://play.google.com/store/apps/details?id=";
	public static String promomessage="Check this new App , It shows vr thermal  download it from https://play.google.com/store/apps/details?id=";
	public static String promotitle="Acme's Thermal Camera";
	public static String promotost="Your karma will be soon awarded in form of a new app or game For now 25 points awarded )";
	public static String cancel="Sorry you canceled the action ,no points offered";
	protected static String mediachangemessagefc="Changing media source to camera";
	protected static String mediachangemessagefc1="Changing media source to selected folder,Select a image ";
	public static String noImagePicked;
	public static boolean FileListloaded;
	public static String fileloadm="Wait Loading File dir";
	public static boolean ertoast=true;
	public static boolean uitoast=true;

	public static String filewriteerror="Error saving file ,this can happen due to a full storage";
	public static boolean directquit=true;
	public static int framc=0;
	public static boolean simpleffect=true;
	public static boolean invH=false;
	public static boolean invV=false;

	public static boolean PauseonFocusLost=false;

	public static boolean flashmode=false;
	public static boolean mUpdateST = false;
	public static boolean saving=false;
	public static boolean lastfile=false;
	public static boolean lastrecord=false;
	public static boolean screenshot=false;
	public static boolean vrmode=false;
	public static boolean vrstrip;
	public static boolean vrexit;

	public static String lastfilepath;
	public static boolean realrecordingend=false;
	public static boolean camerarec=true;
	public static boolean flashresetonfocus;


	public static FloatBuffer pTexCoord;
	public static FloatBuffer pVertex;
	public static FloatBuffer pVertex1;
	public static  int mode=0;
	public static  int zoom=0;
	public static SurfaceTexture mSTexture;
	public static MainView mView;
	public static Bitmap lastScreenshot;
	public static   float[] mat4 = new float[16];
	public static float[] mat4o = new float[16];
	/**
	 * LoadSettingdata resets this to identity and then applies the user's horizontal and vertical
	 * flips.
	 */
	public static  float[] mat4i = new float[16];
	/**
	 * Same as mat4i but with one extra mirror on x. Turning on invH therefore cancels the mirror
	 * here while it adds one to mat4i.
	 */
	public static float[] mat4iS = new float[16];
	/**
	 * Equals the number of entries in Effect, so valid effect indexes run from 0 to 8.
	 */
	public static int maxeffects=9;
	/**
	 * Divisor that turns a loading step into a splash percentage in runonuithreadholder. It starts
	 * at 10, and each call to that method sets it to 60 or 10.
	 */
	public static int maxframe=10;

	public static FloatBuffer rpVertex;
	public static FloatBuffer lpVertex;

	public static float offset=0;

	public static String somethingwentWrong;
	public static boolean rockerzoom=true;
	public static long nanotime = 0;

	public static String warninghighquality="On slow devices this may not work well and can result in  audio glitches and/or some frame skips in the resulting video";


	public static Camera mCamera;

	/**
	 * Indexed by runonuithreadEffecttoast, so its length must stay equal to maxeffects.
	 */
	static String[] Effect={
		"Full colour range",
		"Inverse Full colour Range",
		"Classic Thermal Camera Range",
		"Inverse Classic Thermal Range",
		"Neo Thermal Range",
		"Inverse Neo Thermal Range",
		"Thermal to Black n White",
		"Multi Effect1",
		"Multi Effect2",

	};

	public static List<String> files;
	
	/**
	 * Entries are addressed by position, so inserting one shifts the meaning of every later index.
	 */
	protected static final String[] Message = {
		"Wait 2-5 sec for previous recording to finish and then try again"
		,"Camera can not be accessed ,check other app for camera use or check camera permission ,Close them or restart device "
		,"Image saved Use Gallary button to view it "
		,"Video saving completed ,It can now be played in any media player capable of playing .mp4"
		,"Opening browse option in a while ,saving of video in progress"
		,"Wait for last recording to finish"

	};
	
	public static   float[] mat4fbiS;
	public static   float[] mat4ifb;
	public static int currentCameraId=0;
	public static String rest="Recording Stoped ";
	public static String res="Recording started ";
	
	public static boolean imagefromcamera=true;
	public boolean invert;
	public static boolean irotate;
	public static boolean softwarezoom=false;
	/**
	 * Five labels, one for each mode value below maxmode.
	 */
	public static String[] modetext={"Fullscreen Vision","  Right Half Vision","  Top Half Vision","  Left Half Vision","  Bottom Half Vision "};
	public static int maxmode = 5;
	
	/**
	 * Each flag takes its stored preference, or the default given in the call, so the field
	 * initialisers above only matter before this runs. For example, VideoQuality starts as 1 but
	 * becomes 2 when no preference is stored.
	 */
	public static void LoadSettingdata()
	{
		// The package name becomes apppath and appfullpath, and it is appended to the store link
		// in promomessage.
		apppath=App.ctx.getPackageName();
		promomessage+=apppath;
		appfullpath=apppath;
		// Keeps the literal up to the store link's "id=", so a later call doesn't add the name twice.
		promomessage1=promomessage1.substring(0, promomessage1.lastIndexOf('=')+1)+apppath;
		
		promodemo=App.preferences.getInt("promodemo", 0);
		vrexit=App.preferences.getBoolean("vrexit", true);
		vrstrip=App.preferences.getBoolean("stripvr", true);
		rockerzoom=App.preferences.getBoolean("rockerzoom",true);
		camerarec=App.preferences.getBoolean("camerarec",false);
		uitoast=App.preferences.getBoolean("uitoast", true);
		ertoast=App.preferences.getBoolean("ertoast",true);
		RecordAudio=App.preferences.getBoolean("RecordAudio",true);
		directquit=App.preferences.getBoolean("directquit", false);
		
		UseFrameBuffer=App.preferences.getBoolean("UseFrameBuffer", false);
		VideoQuality=App.preferences.getInt("VideoQuality",2);
		showratealert=App.preferences.getInt("showratealert",2);
		demo=App.preferences.getInt("demo",2);
		session=App.preferences.getInt("session", 2);

		bcams=App.preferences.getBoolean("bcams", true);
		buis=App.preferences.getBoolean("buis", true);
		flashresetonfocus=App.preferences.getBoolean("flashreset", true);
		invH=App.preferences.getBoolean("invH", false);
		invV=App.preferences.getBoolean("invV", false);

		// Both matrices restart from identity so that flips from an earlier call don't stack up.
		Matrix.setIdentityM(mat4i,0);
		Matrix.setIdentityM(mat4iS,0);
		// Base horizontal mirror for mat4iS only. With invH false, mat4iS scales x by -1 and mat4i
		// by 1; with invH true, mat4iS ends at 1 and mat4i at -1.
		Matrix.scaleM(mat4iS, 0, -1, 1, 1);
		if(invH)
		{
			Matrix.scaleM(mat4iS, 0, -1, 1, 1);
			Matrix.scaleM(mat4i, 0, -1, 1, 1);
		}
		// A vertical flip goes into both matrices, on top of any horizontal scaling already
		// applied.
		if(invV)
		{
			Matrix.scaleM(mat4iS, 0, 1, -1, 1);
			Matrix.scaleM(mat4i, 0, 1, -1, 1);

		}

		// For cool 5, 6 or 7 the promotion views are hidden only when demo is 0. For any other
		// cool they are hidden whenever demo is not 2. Both views must already exist, or nothing
		// changes.
		if(cool==5||cool==6||cool==7)
		{
			if(UIElementManager.freeapp!=null && UIElementManager.freeapp1!=null&& demo==0 )
			{
				if(UIElementManager.freeapp.getVisibility()==View.VISIBLE)
				{
					UIElementManager.freeapp.setVisibility(View.GONE);
				}
				if(UIElementManager.freeapp1.getVisibility()==View.VISIBLE)
				{
					UIElementManager.freeapp1.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			if(UIElementManager.freeapp!=null && UIElementManager.freeapp1!=null && demo!=2 )
			{	
				if(UIElementManager.freeapp.getVisibility()==View.VISIBLE)
				{
					UIElementManager.freeapp.setVisibility(View.GONE);
				}
				if(UIElementManager.freeapp1.getVisibility()==View.VISIBLE)
				{
					UIElementManager.freeapp1.setVisibility(View.GONE);
				}
			}
		}
		// With demo 0 both banner views are hidden, provided both exist; other demo values leave
		// them as they are.
		if(demo==0 && App.mAdView!=null && App.mAdView1!=null)
		{
			if(App.mAdView.getVisibility()==View.VISIBLE)
			{
				App.mAdView.setVisibility(View.GONE);
			}
			if(App.mAdView1.getVisibility()==View.VISIBLE)
			{
				App.mAdView1.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Needs App.ctx for the resource lookup; somethingwentWrong is a fixed literal, not a
	 * resource.
	 */
	public static void LoadStrings()
	{
		noImagePicked=App.ctx.getResources().getString(R.string.noimgepicked);
		somethingwentWrong="Something went wrong";
	}

	/**
	 * which indexes Message and must be 0 to 5. Message 1 shows long, the others short.
	 * App.ctx must be an Activity, or the cast throws.
	 */
	public static void runonuithread(final int which)
	{

		((Activity)App.ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(which==1)
				{
					lib.helper.Toast.makeText(App.ctx,Message[which],lib.helper.Toast.LENGTH_LONG).show();
				}
				else
				{
					lib.helper.Toast.makeText(App.ctx,Message[which],lib.helper.Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Posts a short toast with the given text, then relaunches the current activity from the
	 * intent that started it. App.ctx must be an Activity.
	 */
	public static void runonuithread(final String which)
	{

		((Activity)App.ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				lib.helper.Toast.makeText(App.ctx,which,lib.helper.Toast.LENGTH_SHORT).show();
			}
		});
		((Activity)App.ctx).finish();
		// restart the activity with its original intent
		Intent in=((Activity)App.ctx).getIntent();
		((Activity)App.ctx).finish();
		((Activity)App.ctx).startActivity(in);

	}
	/**
	 * Turns a loading step into a splash progress percentage. It shows an interstitial near the
	 * end and swaps the splash for the main UI once loading is complete.
	 */
	public static void runonuithreadholder(final int which)
	{
		// Computed with the maxframe left by the previous call, before that value is updated
		// below. Example: which 57 with maxframe 60 gives 5700/60 = 95.
		final int progress=(int) ((100f*which)/maxframe);
		// Uses sixty steps while no interstitial has been shown and ads are active; otherwise ten.
		if(add==0 && demo!=0)
		{
			maxframe=60;
		}
		else
		{
			maxframe=10;
		}
		((Activity)App.ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UIElementManager.pb.setProgress(progress);
				// Only values 91 to 98 try the interstitial, such as the 95 from the example
				// above; adshow itself limits repeats through add.
				if(progress>90 && progress<99)
				{
				    adshow();
				}
				// Only values above 99 show the main UI, such as which 60 with maxframe 60, which
				// gives 100. Values of 99 and below keep the splash up.
				if(progress>99)
				{
					if(UIElementManager.uiholder.getVisibility()!=View.VISIBLE)
					{
						UIElementManager.uiholder.setVisibility(View.VISIBLE);
					}
					if(UIElementManager.splashholder.getVisibility()==View.VISIBLE)
					{
						UIElementManager.splashholder.setVisibility(View.GONE);
					}
				}
				else
				{
					if(UIElementManager.uiholder.getVisibility()==View.VISIBLE)
					{
						UIElementManager.uiholder.setVisibility(View.GONE);
					}
					if(UIElementManager.splashholder.getVisibility()!=View.VISIBLE)
					{
						UIElementManager.splashholder.setVisibility(View.VISIBLE);
					}

				}
			}
		});
	}

	/**
	 * which 0 switches to the camera source: it shows the UI, may show an interstitial and shows a
	 * toast. which 1 switches to picked images and hides the UI. Other values change nothing on
	 * screen.
	 */
	public static void runonuithreadmodeswitch(final int which)
	{

		((Activity)App.ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(which==0)
				{
					UIElementManager.uiholder.setVisibility(View.VISIBLE);
					interadd();
					if(uitoast){
					lib.helper.Toast.makeText(App.ctx,mediachangemessagefc,lib.helper.Toast.LENGTH_SHORT).show();}
				}
				else if(which==1)
				{
					UIElementManager.uiholder.setVisibility(View.GONE);
					if(uitoast){
					lib.helper.Toast.makeText(App.ctx,mediachangemessagefc1,lib.helper.Toast.LENGTH_SHORT).show();}
				}
			}
		});

		// Runs on the calling thread, possibly before the posted block. If the flash was on,
		// flashmode is cleared and UIButtonHandler.flash is called with uitoast off, which is
		// restored right after.
		if(flashmode)
		{
			flashmode=false;
			boolean uitoastsaved=uitoast;
			uitoast=false;
			UIButtonHandler.flash();
			uitoast=uitoastsaved;
		}
	}
	public static void runonuithreadflash(final boolean which)
	{

		((Activity)App.ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    // The flash button may not exist yet; in that case the icon update is skipped.
			    if(UIElementManager.flash==null)
                    return;
				if(which )
				{
					UIElementManager.flash.setImageResource(R.drawable.flashon);
				}
				else
				{
					UIElementManager.flash.setImageResource(R.drawable.flashoff);
				}
			}
		});	
	}
	/**
	 * Shows a loaded interstitial whenever demo is nonzero, without the one-time limit that adshow
	 * applies through add. When the ad closes, it requests a fresh one from App.
	 */
	public static void interadd()
	{
	    if(App.mInterstitialAd==null)return;
		if(App.mInterstitialAd.isLoaded() && demo!=0)
		{
			App.mInterstitialAd.show();
		}
		if(demo!=0)
		App.mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				App.requestNewInterstitial();
			}
		});

	}


	/**
	 * Posts the icon swap, so it can be called from any thread. UIElementManager.record must
	 * already exist, because it is not null-checked.
	 */
	public static void runonrecord(final boolean which)
	{

		((Activity)App.ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(which)
				{
					UIElementManager.record.setImageResource(R.drawable.camerarec1);
				}
				else
				{
					UIElementManager.record.setImageResource(R.drawable.camerarec);
				}
			}
		});

	}


	/**
	 * Unlike the other helpers, this runs on the caller's thread instead of posting. which must
	 * index Effect, from 0 to 8.
	 */
	public static void runonuithreadEffecttoast(final int which)
	{

				lib.helper.Toast.makeText(App.ctx," "+Effect[which],lib.helper.Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the interstitial at most once while add stays 1. add is set right after show and again
	 * when the ad closes, when App is asked to load the next one.
	 */
	public static void adshow()
	{
	    if(App.mInterstitialAd==null)return;
		if(App.mInterstitialAd.isLoaded() && demo!=0 && add!=1)
		{
			App.mInterstitialAd.show();
			add=1;
			App.mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					add=1;
					App.requestNewInterstitial();
				}
			});
		}

	}

	/**
	 * Closes the activity held in App.ctx, which must be an Activity.
	 */
	public static void finish()
	{
		((Activity)App.ctx).finish();

	}

}
