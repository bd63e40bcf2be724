/*
 * An AsyncTask that runs an array of Task callbacks. Each runInBackground runs in array order on
 * the worker thread, then each onComplete runs on the main thread, with an optional view shown as
 * a busy indicator in between. With network checking on, which is the default of the shorter
 * constructor, and no network, it cancels itself before starting, so neither callback runs.
 */
package org.ralvinor.util;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import org.ralvinor.R;

public class TaskHandler extends AsyncTask<Void, Void, Void> {
  public interface Task{
    void runInBackground();
    void onComplete();
  }

  public TaskHandler(Context context, View pView, Task ...tasks) {
    this(context, pView, true, tasks);
  }

  public TaskHandler(Context context, View pView, boolean checkNetwork, Task ...tasks) {
    this.context = context;
    this.view = pView;
    this.checkNetwork =  checkNetwork;
    this.tasks = tasks;
  }

  @Override
  protected Void doInBackground(Void... params) {
    if(tasks != null) {
      for (Task t : tasks)
        t.runInBackground();
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void result) 
  {
    super.onPostExecute(result);
    
    if(tasks != null) {
      for (Task t : tasks)
        t.onComplete();
    }

    if((null != view) )
      view.setVisibility(View.GONE);
  }
  
  @Override
  protected void onPreExecute() 
  {
    super.onPreExecute();
    
    if(checkNetwork && !Availability.isNetworkAvailable(context)){
      if((null != view) )
        Toast.makeText(context, R.string.alert_network_is_not_connected, Toast.LENGTH_SHORT).show();

      // Cancelling here stops onPostExecute, so the view is neither shown nor hidden. The toast
      // appears only when a view was given.
      cancel(true);
      return ;
    }

    if((null != view) )
      view.setVisibility(View.VISIBLE);
  }
  
  private Context context;
  private View view;
  private Task[] tasks;
  private boolean checkNetwork;
}
