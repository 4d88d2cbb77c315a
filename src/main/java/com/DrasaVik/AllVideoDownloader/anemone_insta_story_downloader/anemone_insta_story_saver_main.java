/*
 * Shows a list of story users in a RecyclerView, loaded on a background task when the network is
 * available, and lets the search box filter that list. A drawer menu and two toolbar buttons open
 * other screens, log out by clearing stored data, open the store page, compose a feedback email or
 * share the app logo. StoryLoadTask fills one of two lists owned by the activity and then replaces
 * the static storyAdapter, which both the search callbacks and the row click listener set in
 * onResume read. The task is started only from onCreate and with search mode off, so the
 * saved-story list is the one displayed.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_DownloadManagerAct;
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_MainAct;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.adapter.UserListAdapter;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Database.anemone_AppDatabase;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.AppUtils;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.DataObject;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.StoryFetcher;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_insta_vid_down_main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class anemone_insta_story_saver_main extends AppCompatActivity implements SearchView.OnQueryTextListener {
   /**
    * Public static flag that starts as true; nothing in this class reads or changes it.
    */
   public static Boolean enabledFlag = true;
   DrawerLayout drawerLayout;
   NavigationView navigationView;
   Toolbar toolbar;
   RecyclerView recyclerView;
   RelativeLayout activityLayout;
   ImageView profileImage;
   TextView usernameText;
   ProgressBar progressBar;
   ActionBarDrawerToggle drawerToggle;
   LinearLayoutManager layoutManager;
   String userName;
   /**
    * Static, so it is shared across instances; StoryLoadTask swaps in a new adapter after each
    * load, and the filter and click code always read whichever adapter is current.
    */
   static UserListAdapter storyAdapter;
   /**
    * Filled only when StoryLoadTask runs in search mode, from the stories of userName.
    */
   ArrayList<DataObject> userStories = new ArrayList<>();
   /**
    * Filled when StoryLoadTask runs outside search mode; it backs the adapter shown on screen
    * after the initial load.
    */
   ArrayList<DataObject> savedStories = new ArrayList<>();
   /**
    * Chooses which list onPostExecute wraps in the new adapter; the choice follows this field, not
    * the Boolean passed to execute, so the two must agree.
    */
   boolean userSearchMode = false;

   /**
    * Static handle to the most recently created activity, assigned in onCreate.
    */
   static anemone_insta_story_saver_main instance;

   ImageView myCreationButton;
   ImageView searchButton;

   private SearchView searchView;

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.anemone_insta_story_down_act);
      this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
      this.setSupportActionBar(this.toolbar);
      this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
      this.profileImage = (ImageView) this.findViewById(R.id.img_user_profile);
      this.usernameText = (TextView) this.findViewById(R.id.txt_username);
      this.progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
      this.activityLayout = (RelativeLayout) this.findViewById(R.id.activity_main);
      this.recyclerView.setHasFixedSize(true);
      this.layoutManager = new LinearLayoutManager(this);
      this.recyclerView.setLayoutManager(this.layoutManager);
      // Creates an adapter over the still-empty saved list right away, so the search callbacks
      // have something to filter even when no load runs; it is not attached to the RecyclerView,
      // which gets its adapter only in onPostExecute.
      storyAdapter = new UserListAdapter(this, this.savedStories, this.profileImage, this.activityLayout, this.usernameText);
      // Without a connection, no load is started and the list stays empty; the user only sees the
      // message.
      if (AppUtils.isNetworkAvailable(this)) {
         this.userSearchMode = false;
         (new StoryLoadTask(this)).execute(new Boolean[]{false});
      } else {
         AppUtils.showMessage(this, "Internet is not working, try again later");
      }

      instance = this;
      this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer);
      this.navigationView = (NavigationView) this.findViewById(R.id.nav_view);
      this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar, R.string.open, R.string.close);
      this.drawerLayout.addDrawerListener(this.drawerToggle);
      this.drawerToggle.syncState();
      searchView = findViewById(R.id.search_view);
      searchView.setOnQueryTextListener(this);

      this.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
         @Override
         public final boolean onNavigationItemSelected(MenuItem item) {
            switch(item.getItemId()) {
               case R.id.search:
                  Intent searchIntent = new Intent(anemone_insta_story_saver_main.this, anemone_SearchUserActivity.class);
                  anemone_insta_story_saver_main.this.startActivity(searchIntent);
                  return true;
               case R.id.fav:
                  Intent favIntent = new Intent(anemone_insta_story_saver_main.this, anemone_Favourite_Act.class);
                  anemone_insta_story_saver_main.this.startActivity(favIntent);
                  return true;
               case R.id.gallery:
                  anemone_insta_story_saver_main.this.startActivity(new Intent(anemone_insta_story_saver_main.this.getApplicationContext(), anemone_DownloadManagerAct.class));
                  return true;
               case R.id.logout:
                  final anemone_insta_story_saver_main activity = anemone_insta_story_saver_main.this;
                  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                  builder.setMessage("Are you sure want to logout?");
                  builder.setTitle("Logout");
                  builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                     public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Logout empties both database tables, resets a stored preference and
                        // clears the "instaSave" preferences file before going back to the main
                        // activity.
                        anemone_AppDatabase.getInstance(activity.getApplicationContext()).userDao().deleteAll();
                        anemone_AppDatabase.getInstance(activity.getApplicationContext()).dataDao().deleteAll();
                        AppUtils.savePreference(activity, "false", "value");
                        activity.getSharedPreferences("instaSave", 0).edit().clear().apply();
                        AppUtils.showMessage(activity, "Logout");
                        // Finishing first removes this screen from the back stack, so Back from
                        // the main activity does not return here.
                        activity.finish();
                        activity.startActivity(new Intent(activity, anemone_MainAct.class));
                     }
                  });
                  builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                     public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                     }
                  });
                  builder.create().show();
                  return true;
               case R.id.rate:
                  // Tries the store app's own URI scheme first; if no installed app handles it,
                  // the ActivityNotFoundException branch opens the same page in a browser instead.
                  Intent rateintent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                  rateintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  try {
                        startActivity(rateintent);
                  } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                  }

                  return true;
               case R.id.feedback:
                  DisplayMetrics metrics = new DisplayMetrics();
                  anemone_insta_story_saver_main.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                  int heightPixels = metrics.heightPixels;
                  int widthPixels = metrics.widthPixels;
                  PackageManager packageManager = anemone_insta_story_saver_main.this.getApplicationContext().getPackageManager();
                  PackageInfo packageInfo = null;
                  String versionName;
                  String manufacturer;
                  String model;
                  String deviceName;
                  String details;
                  Intent emailIntent;

                  try {
                     // On NameNotFoundException the error is only printed and packageInfo keeps
                     // its null value.
                     packageInfo = packageManager.getPackageInfo(anemone_insta_story_saver_main.this.getPackageName(), 0);
                  } catch (PackageManager.NameNotFoundException notFound) {
                     notFound.printStackTrace();
                  }

                  versionName = packageInfo.versionName;
                  manufacturer = Build.MANUFACTURER;
                  model = Build.MODEL;
                  // Avoids repeating the maker when the model already starts with it: manufacturer
                  // "abc" and model "abc z9" give "ABC Z9", while model "Z9" gives "ABC" + " " +
                  // "Z9" = "ABC Z9"; only the first branch upper-cases the model.
                  if (model.startsWith(manufacturer)) {
                     deviceName = model.toUpperCase();
                  } else {
                     deviceName = manufacturer.toUpperCase();
                     StringBuilder deviceBuilder = new StringBuilder();
                     deviceBuilder.append(deviceName);
                     deviceBuilder.append(" ");
                     deviceBuilder.append(model);
                     deviceName = deviceBuilder.toString();
                  }

                  // Reuses details first for the SDK level, then for the finished message body.
                  details = Build.VERSION.SDK_INT + "";
                  StringBuilder bodyBuilder = new StringBuilder();
                  bodyBuilder.append("\n Device :");
                  bodyBuilder.append(deviceName);
                  bodyBuilder.append("\n System Version:");
                  bodyBuilder.append(details);
                  bodyBuilder.append("\n Display Height  :");
                  bodyBuilder.append(heightPixels);
                  bodyBuilder.append("px");
                  bodyBuilder.append("\n Display Width  :");
                  bodyBuilder.append(widthPixels);
                  // The body lists device name, SDK level and screen height and width in pixels,
                  // followed by a fixed request for a problem description.
                  bodyBuilder.append("px\n\nHave a problem? Please share it with us and we will do our best to solve it!\n");
                  details = bodyBuilder.toString();
                  emailIntent = new Intent("android.intent.action.SEND");
                  // The message/rfc822 type limits the chooser to apps that handle email.
                  emailIntent.setType("message/rfc822");
                  emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{anemone_insta_story_saver_main.this.getResources().getString(R.string.developer_email)});
                  StringBuilder subjectBuilder = new StringBuilder();
                  subjectBuilder.append(anemone_insta_story_saver_main.this.getResources().getString(R.string.app_name));
                  // The version is appended with no separator, so an app name "App" with version
                  // "1.2" gives the subject "App1.2".
                  subjectBuilder.append(versionName);
                  emailIntent.putExtra("android.intent.extra.SUBJECT", subjectBuilder.toString());
                  emailIntent.putExtra("android.intent.extra.TEXT", details);
                  anemone_insta_story_saver_main.this.startActivity(Intent.createChooser(emailIntent, "Send Email"));
                  return true;
               case R.id.share:
                  Context context = anemone_insta_story_saver_main.this;

               String type = "image/jpeg";
               try {
                  Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
                  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                  // Encodes the logo as a JPEG at quality 100 into memory before it is written to
                  // a file that can be attached to the share intent.
                  bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                  File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
                  try {
                     // A failure to create or write the file is only printed; the share intent is
                     // still built and sent afterwards.
                     file.createNewFile();
                     FileOutputStream fo = new FileOutputStream(file);
                     try {
                        fo.write(bytes.toByteArray());
                     } finally {
                        // Closing in finally releases the stream even if write throws.
                        fo.close();
                     }


                  } catch (IOException e) {
                     e.printStackTrace();
                  }

                  Intent share = new Intent(Intent.ACTION_SEND);
                  share.setType(type);
                  share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                  share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/temporary_file.jpg"));
                  share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + "\n\n https://play.google.com/store/apps/details?id=" + context.getPackageName());


                  // Lets the receiving app read the attached stream.
                  share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                  context.startActivity(Intent.createChooser(share, "Choose one"));
               } catch (Exception e) {
                  e.printStackTrace();
               }

               return true;
               case R.id.story:
                  Intent downloadIntent = new Intent(anemone_insta_story_saver_main.this, anemone_insta_vid_down_main.class);
                  startActivity(downloadIntent);
                  // Finishing means Back from the downloader screen does not return to this list.
                  finish();
                  return true;
               default:
                  // Unknown items are still reported as handled, so the framework treats every
                  // menu selection as consumed.
                  return true;
            }
         }
      });


      myCreationButton = findViewById(R.id.my_creation);
      searchButton = findViewById(R.id.search);
      myCreationButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Same target screen as the drawer's gallery item, except that this one uses the
            // activity itself as the context instead of the application context.
            Intent intent = new Intent(anemone_insta_story_saver_main.this, anemone_DownloadManagerAct.class);
            startActivity(intent);
         }
      });
      searchButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Intent intent = new Intent(anemone_insta_story_saver_main.this, anemone_SearchUserActivity.class);
            startActivity(intent);
         }
      });


      // Requested last, after the views and listeners are set up.
      AdHelper.loadInterstitial(anemone_insta_story_saver_main.this);

   }

   @Override
   public boolean onQueryTextSubmit(String s) {
      // if the text is modified before enter search
      storyAdapter.getFilter().filter(s);

      // Returning false leaves the SearchView free to run its default submit action after the
      // filter runs.
      return false;
   }

   @Override
   public boolean onQueryTextChange(String s) {
      // Filter the text when text is constantly changing
      storyAdapter.getFilter().filter(s);
      // Every keystroke refilters the current adapter; returning false lets the SearchView keep
      // its default suggestion behavior.
      return false;
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      // The drawer toggle consumes the toolbar's navigation button to open or close the drawer;
      // every other item goes to the superclass.
      return this.drawerToggle.onOptionsItemSelected(item) ? true : super.onOptionsItemSelected(item);
   }

   public void onResume() {
      super.onResume();

      // Set on every resume, through a static setter on UserListAdapter, so the listener always
      // points at the activity that was resumed last.
      UserListAdapter.setClickListener(new UserListAdapter.OnItemClickListener() {
         @Override
         public void onItemClick(int position) {
            // Hides the activity layout only while the profile image is visible before opening the
            // story screen.
            if (profileImage.isShown()) {
               activityLayout.setVisibility(View.GONE);
            }

            // The row's user, from the list on screen, filtered or not.
            DataObject user = storyAdapter.filteredData.get(position);
            // Passes the selected user's name, id, image URL and display name to the story viewer
            // as extras.
            Intent intent = new Intent(anemone_insta_story_saver_main.this, anemone_All_StoryViewAct.class);
            intent.putExtra("username", user.username);
            intent.putExtra("userid", user.userId);
            intent.putExtra("image", user.imageUrl);
            intent.putExtra("name", user.name);

            startActivity(intent);

         }
      });
   }

   public void onBackPressed() {
      // Closes an open drawer first, so Back leaves the screen only when the drawer is already
      // shut.
      if (this.drawerLayout.isDrawerOpen(8388611)) {
         this.drawerLayout.closeDrawers();
      } else {
         super.onBackPressed();
      }
   }

   /**
    * A raw AsyncTask: execute receives a Boolean[] directly, so at runtime the varargs array is a
    * Boolean[], which lets doInBackground cast it back without a ClassCastException.
    */
   final class StoryLoadTask extends AsyncTask {
      String result;
      anemone_insta_story_saver_main activity;

      public StoryLoadTask(anemone_insta_story_saver_main activity) {
         this.activity = activity;
      }

      /**
       * Runs on the worker thread and clears the target list before refilling it, so if the fetch
       * throws, the list stays empty and onPostExecute reports that no story was found.
       */
      private String loadStories(Boolean... searchMode) {
         try {
            if (searchMode[0].booleanValue()) {
               anemone_insta_story_saver_main.this.userStories.clear();
               // Search mode replaces userStories with the stories fetched for
               // this.activity.userName.
               anemone_insta_story_saver_main.this.userStories.addAll(StoryFetcher.fetchStoriesForUser(this.activity.userName));//here you get the all story users list
            } else {
               anemone_insta_story_saver_main.this.savedStories.clear();
               // Normal mode replaces savedStories with the story users fetched using this
               // activity as context.
               anemone_insta_story_saver_main.this.savedStories.addAll(StoryFetcher.fetchStoryUsers(anemone_insta_story_saver_main.this));//here you get the all story users list
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         // The result field is never assigned in this class, so the value passed to onPostExecute
         // is null.
         return this.result;
      }

      @Override
      protected final void onPostExecute(Object loaded) {
         // The cast succeeds on the null result, because casting null to String does not throw.
         super.onPostExecute((String) loaded);
         // Runs on the UI thread once loading ends and changes the progress bar's visibility back
         // from the value onPreExecute set.
         anemone_insta_story_saver_main.this.progressBar.setVisibility(8);
         if (anemone_insta_story_saver_main.this.userSearchMode) {
            // A fresh adapter is built instead of updating the old one, so a filter typed before
            // loading ends does not carry over to the new list.
            anemone_insta_story_saver_main.storyAdapter = new UserListAdapter(anemone_insta_story_saver_main.this, anemone_insta_story_saver_main.this.userStories, anemone_insta_story_saver_main.this.profileImage, anemone_insta_story_saver_main.this.activityLayout, anemone_insta_story_saver_main.this.usernameText);
            if (anemone_insta_story_saver_main.this.userStories.size() == 0) {
               AppUtils.showMessage(anemone_insta_story_saver_main.this, "No Story Found");
            }
         } else {
            anemone_insta_story_saver_main.storyAdapter = new UserListAdapter(anemone_insta_story_saver_main.this, anemone_insta_story_saver_main.this.savedStories, anemone_insta_story_saver_main.this.profileImage, anemone_insta_story_saver_main.this.activityLayout, anemone_insta_story_saver_main.this.usernameText);
            if (anemone_insta_story_saver_main.this.savedStories.size() == 0) {
               AppUtils.showMessage(anemone_insta_story_saver_main.this, "No Story Found");
            }
         }

         // This is the first point where the RecyclerView receives an adapter; until the load
         // finishes, the list shows nothing.
         anemone_insta_story_saver_main.this.recyclerView.setAdapter(anemone_insta_story_saver_main.storyAdapter);
      }

      protected final void onPreExecute() {
         super.onPreExecute();
         // Runs on the UI thread before doInBackground and makes the progress bar visible for the
         // duration of the load.
         anemone_insta_story_saver_main.this.progressBar.setVisibility(0);
      }

      protected final Object doInBackground(Object[] params) {
         // Forwards the Boolean array from execute, whose first element picks the branch in
         // loadStories.
         return this.loadStories((Boolean[]) params);
      }
   }
}
