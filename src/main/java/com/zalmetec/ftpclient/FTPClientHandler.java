/*
 * Gives the app FTP access through one lazily created shared instance that holds a single Apache
 * Commons Net FTPClient; ftpConnect must run before the directory and file methods, which all act
 * on that connection and its current working directory. PopulateFtpServerData walks the server
 * tree recursively, registering each folder listing and each song entity in GameState and fetching
 * thumb.png and cover.png over HTTP on background threads. downloadSongListFromServer builds the
 * same kind of records from a JSON listing fetched over HTTP, importing it into the database only
 * when its version rises. Files are written under a folder named after the app on external
 * storage, and isInsideFolder checks every target path first.
 */
package com.zalmetec.ftpclient;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.app.credentials.R;
import com.custom.api.Entity;
import com.custom.api.Utils;
import com.google.gson.Gson;
import com.zalmetec.database.DataBaseHandler;
import com.zalmetec.database.GameState;
import com.zalmetec.models.FileCSVModel;
import com.zalmetec.models.FileResponseModel;
import com.zalmetec.models.ImageScaleDialog;
import com.zalmetec.utils.JSONfunctions;
import com.zalmetec.utils.PreferencesHandler;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPClientHandler {
	private static final String TAG = "FTPClientHandler";
	/**
	 * Null until the first getInstance call creates it.
	 */
	private static FTPClientHandler ftpClientHandler = null;
	/**
	 * Null until ftpConnect runs, and replaced on every ftpConnect, so the other methods must be
	 * called after a connect.
	 */
	private FTPClient mFTPClient = null;
	
	
	private FTPClientHandler(){
	
	}
	/*
	 * Returns the single shared instance of the Handler
	 * */
	public static FTPClientHandler getInstance(){
		// Created on first use only; later calls return the same object and its connection.
		if(ftpClientHandler == null){
			ftpClientHandler = new FTPClientHandler();
		}
		
		return ftpClientHandler;
	}
	/*
	 * create Connection
	 * */
	public boolean ftpConnect(String host, String username, String password,
			int port) {
		try {
			// The field is about to be overwritten, so an open session is logged out and closed
			// first.
			if (mFTPClient != null && mFTPClient.isConnected()) {
				ftpDisconnect();
			}
			mFTPClient = new FTPClient();
			// connecting to the host
			mFTPClient.connect(host, port);

			// now check the reply code, if positive mean connection success
			int reply = mFTPClient.getReplyCode();
			// No return here; login is attempted only if the reply code read again below is a
			// positive completion.
			if (!FTPReply.isPositiveCompletion(reply)) {
				// USE getReplyString() to get any messages from the server
				Log.i(TAG, "Connect failed");
				mFTPClient.disconnect();
			}
			
			showServerReply(mFTPClient);
			if (FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())) {
				// The result of the login is what the method returns; binary type and passive mode
				// are set even when the login fails.
				boolean status = mFTPClient.login(username, password);
				if (!status) {
					Log.i(TAG, "Could not login to the server");
				}
				showServerReply(mFTPClient);
				// binary mode so that images are not broken
				mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
				// use local passive mode
				mFTPClient.enterLocalPassiveMode();
				
				return status;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from connect or login shows a toast and falls through to return false.
			showToast("There is a problem in Internet connection.Kindly check and restart your apllication.");
		}

		return false;
	}
	/*
	 * show toast
	 * */
	 private void showToast(final String msg) {
		  // Posting to the main looper lets callers on background threads show the toast, since
		  // Toast needs a thread with a Looper.
		  Handler handler = new Handler(Looper.getMainLooper());
		  handler.post(new Runnable() {          
		            @Override
		            public void run() {
		              Toast.makeText(Utils.context, msg, Toast.LENGTH_LONG).show();
		            }
		        });
		 }
	/*
	 * disconnectServer Connection
	 * */
	public boolean ftpDisconnect() {
		try {
			// Logout comes before disconnect; any exception, including a missing client, makes the
			// result false.
			mFTPClient.logout();
			mFTPClient.disconnect();
			
			return true;
		} catch (Exception e) {
			Log.d(TAG, "Error occurred while disconnecting from ftp server.");
		}

		return false;
	}

	/*
	 * get current path
	 * */
	public String ftpGetCurrentWorkingDirectory() {
		try {
			// Returns null on failure, and callers that join this value into paths then get the
			// text "null" in them.
			return mFTPClient.printWorkingDirectory();
		} catch (Exception e) {
			Log.d(TAG, "Error: could not get current working directory.");
		}

		return null;
	}

	/*
	 * Change current path
	 * */
	public boolean ftpChangeDirectory(String directory_path) {
		try {
			return mFTPClient.changeWorkingDirectory(directory_path);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "Error: could not change directory to " + directory_path);
		}

		return false;

	}
	/*
	 *change parent directory
	 * */
	public boolean ftpChangeToParentDirectory() {
		try {
			// Only IOException is caught here, unlike the sibling methods that catch every
			// Exception.
			return mFTPClient.changeToParentDirectory();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/*
	 * List the files of the File
	 * */
	public void ftpPrintFilesList(String dir_path) {
		 try{
		 // Listing is only logged; nothing is returned and failures are swallowed.
		 FTPFile[] ftpFiles = mFTPClient.listFiles(dir_path);

		 int length = ftpFiles.length;

		 for(int i = 0; i < length; i++)
		 {
		 String name = ftpFiles[i].getName();
		 boolean isFile = ftpFiles[i].isFile();

		 if(isFile)
		 {
		 	Log.i(TAG, "File : " + name);
		 }
		 else
		 {
		 	Log.i(TAG, "Directory : " + name);
		 }
		 }
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	 }

	/*
	 * List the Folders of the Folder
	 * */
	 public ArrayList<Entity> listServerFolders(String dir_path) {
		ArrayList<Entity> array = new ArrayList<Entity>();
		try {
			FTPFile[] ftpFiles = mFTPClient.listFiles(dir_path);
			int length = ftpFiles.length;
			// Entry paths are built from the working directory, not from dir_path: with working
			// directory "/a" and dir_path "b", entry "x.mp3" gets path "/a/x.mp3" and parent "/a".
			String path = ftpGetCurrentWorkingDirectory();
			for (int i = 0; i < length; i++) {
				String name = ftpFiles[i].getName();
				boolean isFile = ftpFiles[i].isFile();
				boolean isDirectory = ftpFiles[i].isDirectory();
				Entity entity = new Entity();
				// The "." and ".." entries are skipped, and entries that are neither file nor
				// directory are dropped by the next check.
				if(name.equals(".") || name.equals("..")){
					continue;
				}
				if (isFile || isDirectory) {
					entity.setfName(name);
				    entity.setfPath(path+"/"+name);
				    entity.setfParentPath(path);
					array.add(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}

	/*
	 * Make a new Directory
	 * */
	public boolean ftpMakeDirectory(String new_dir_path){
		try{
			return mFTPClient.makeDirectory(new_dir_path);
		}
		catch (Exception e) {
			Log.d(TAG, "Error: could not create new directory named "+ new_dir_path);
		}

		return false;
	}

	/*
	 * Delete Directory
	 * */
	public boolean ftpRemoveDirectory(String dir_path){
		try {
			return mFTPClient.removeDirectory(dir_path);
		} catch (Exception e) {
			Log.d(TAG, "Error: could not remove directory named " + dir_path);
		}

		return false;
	}

	/*
	 * remove file
	 * */
	public boolean ftpRemoveFile(String filePath){
		 try{
			 return mFTPClient.deleteFile(filePath);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		 return false;
	}
	/*
	 * rename File from old one to new one
	 * */
	public boolean ftpRenameFile(String from, String to) {
		try {
			return mFTPClient.rename(from, to);
		} catch (Exception e) {
			Log.d(TAG, "Could not rename file: " + from + " to: " + to);
		}
		return false;
	}

	/*
	 * Download a file from server
	 * */
	 public boolean ftpDownload(String srcFilePath, String desFilePath, String fileName, boolean isCallBack, final ImageScaleDialog imageScaleDialog) {
		 // Used only if reading the app name from resources throws.
		 String folderName = "CurrentFolder";
		 try{
			 folderName = Utils.context.getString(R.string.app_name);
			  //Code to make Directory if it does not exist       
	         Utils.ValidateAppFolderExist(R.string.app_name);
		 }catch(Exception e){
			 Utils.ValidateFolderExist(folderName);
		 }
	     String desFileName = Environment.getExternalStorageDirectory().toString()+"/"+folderName;
	     
	     // An existing local file counts as downloaded, so the method returns true without
	     // contacting the server.
	     if(Utils.ValidateFileExist(desFileName+"/"+fileName))
	    	 return true;
	     
	     desFileName = desFileName+"/"+fileName ;
		 boolean status = false;
		 try {
		     File appFolder = new File(Environment.getExternalStorageDirectory().toString()+"/"+folderName);
		     // Canonical paths catch a fileName such as "../x" that would leave the app folder;
		     // the exception lands in the catch below and the result is false.
		     if (!isInsideFolder(appFolder, new File(desFileName))) {
		    	 throw new IOException("Invalid target path: " + desFileName);
		     }
		     FileOutputStream desFileStream = new FileOutputStream(desFileName);
		     try {
			     status = mFTPClient.retrieveFile(srcFilePath, desFileStream);
		     } finally {
			     desFileStream.close();
			     // a partial file would be taken as downloaded by the next call
			     if (!status)
				     new File(desFileName).delete();
		     }
		   //callback from image loader function
		     if(isCallBack){
		     	// Runs whenever isCallBack is set, even if retrieveFile failed; imageScaleDialog
		     	// is only touched in that case.
		     	imageScaleDialog.updateImage();
		     }
		 } catch (Exception e) {
		 	// status stays as set by retrieveFile, so a failure after a successful transfer still
		 	// returns true.
		 	Log.d(TAG, "download failed");
		 }

		 return status;
	 }

	 /*
	  * Upload a file to server
	  * */
     public boolean ftpUpload(String srcFilePath, String desFileName, String desDirectory){
    	 boolean status = false;
    	 try {
    	     // If the local file cannot be opened the result is false and the server is not
    	     // touched.
    	     FileInputStream srcFileStream = new FileInputStream(srcFilePath);

    	     try {
    	         // change working directory to the destination directory
    	         if (ftpChangeDirectory(desDirectory)) {
    	     	     // The name is stored relative to desDirectory, and the working directory
    	     	     // stays changed after the upload.
    	     	     status = mFTPClient.storeFile(desFileName, srcFileStream);
    	         }
    	     } finally {
    	         srcFileStream.close();
    	     }
    	 } catch (Exception e) {
    	 	Log.d(TAG, "upload failed");
    	 }
    	 return status;
     }

     /*
      * show server reply
      * */
	    private void showServerReply(FTPClient ftpClient) {
	    	// Server replies go to standard output, not to the Android log.
	    	String[] replies = ftpClient.getReplyStrings();
	        if (replies != null && replies.length > 0) {
	            for (String aReply : replies) {
	                System.out.println("SERVER: " + aReply);
	            }
	        }
	     }
	    
	    //this method will list all the directory on ftp
	    public void PopulateFtpServerData(String directory) {
			try {
				// The result is ignored; if the change fails, the listing below is of whatever
				// directory was current.
				ftpChangeDirectory(directory);
				FTPFile[] files = mFTPClient.listFiles();
				// The whole listing is registered as one folder record before the entries are
				// handled one by one.
				addFolderStructure(files,ftpGetCurrentWorkingDirectory());
				for(FTPFile file : files){
					if(file.isFile()){						
						// Thumbnails are fetched over HTTP on their own threads and are not
						// registered as songs; other files count as songs only if their name
						// contains a dot.
						if(file.getName().equals("thumb.png") || file.getName().equals("cover.png")){
							downloadThumb(file,ftpGetCurrentWorkingDirectory());
						}
						else if(file.getName().contains(".")){
							addFtpEntity(ftpGetCurrentWorkingDirectory(),file);
						}
					}
					else if(file.isDirectory()){
								if(!file.getName().equals(".") && !file.getName().equals("..")){
									// The recursion changes directory by a relative name, so the
									// absolute path is saved here and restored afterwards.
									String ftpString = ftpGetCurrentWorkingDirectory();
									PopulateFtpServerData(file.getName());
									// back to this folder for the entries after the subfolder
									ftpChangeDirectory(ftpString);
								}											
					}		
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
	    private void addFtpEntity(String path, FTPFile file) {
	    	if(file != null){
	    		//store the song entity
				Entity entity = new Entity();
				entity.setfName(file.getName());
				// Paths are stored with the fixed host prefix so they match the keys used by
				// addFolderStructure.
				entity.setfPath("ftp.songhost.example"+path+"/"+file.getName());
				entity.setfParentPath("ftp.songhost.example"+path);
				GameState.getGameStateInstance().insertSongRecord(entity.getfName(),entity);
	    	}
		}
		private void addFolderStructure(FTPFile []files,String dirString) {
				ArrayList<Entity> folderList = new ArrayList<Entity>();
				for(FTPFile file : files){
					String name = file.getName();
					// thumb.png is left out of the folder record, while cover.png is kept.
					if(name.equals(".") || name.equals("..") || name.equals("thumb.png")){
						continue;
					}
					Entity entity = populateEntity(file,dirString);
					folderList.add(entity);
				}				
			 	// The record is keyed by the host prefix plus the server directory path.
			 	GameState.getGameStateInstance().insertServerRecord("ftp.songhost.example"+dirString,folderList);
			}
		private Entity populateEntity(FTPFile file, String path) {
				boolean isDirectory = file.isDirectory();
				Entity entity = new Entity();
				entity.setfName(file.getName());
				entity.setfPath("ftp.songhost.example"+path+"/"+file.getName());
				entity.setfParentPath("ftp.songhost.example"+path);
				entity.setServerEntity(true);
				// The local parent path mirrors the server directory under the app folder; see
				// getLocalPath.
				entity.setFlocalParentPath(getLocalPath("ftp.songhost.example"+path));
				entity.setDirectory(isDirectory);
			return entity;
		}
		private String getLocalPath(String imagePath) {
					String localPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Utils.context.getString(R.string.app_name);
					// Strips the host prefix and "/public_html/": a server path ending in
					// "/public_html/Songs/A" becomes "<storage>/<app name>/Songs/A"; paths outside
					// public_html keep the host prefix in the local path.
					imagePath = imagePath.replace("ftp.songhost.example/public_html/", "");
					localPath = localPath+"/"+imagePath;
			return localPath;
		}
		private void downloadThumb(final FTPFile file, final String filePath) {
	    	// One thread per thumbnail with no join, so the tree walk returns before the downloads
	    	// finish.
	    	Thread th = new Thread(new Runnable() {			
				@Override
				public void run() {
					try {
						downloadThumbFromFtp(file, filePath);
					} catch (Exception e) {
						e.printStackTrace();
					}					
				} 
			});
			th.start();		
		}
		private void downloadThumbFromFtp(FTPFile file,String filePath) {
			String _url = "ftp.songhost.example" + filePath +"/"+file.getName();
			String dirFilePath = filePath.replace("public_html/", "");
			_url = _url.replace("ftp.", "");
			_url = _url.replace("public_html/", "");
			_url=_url.replace(" ","%20");
			String _name = file.getName();
			String folderName = Utils.context.getString(R.string.app_name);
			try {
				// Adds the scheme that URL needs, since the built string has none.
				if(!_url.startsWith("http")){
					_url = "http://"+_url;
				}
		        URL url = new URL(_url);
		        HttpURLConnection connection = (HttpURLConnection) url.openConnection();		       
		        InputStream in = new BufferedInputStream(connection.getInputStream());
		        
		         try{
		        	 Utils.ValidateAppFolderExist(R.string.app_name);
					  }catch(Exception e){
						  Utils.ValidateFolderExist(folderName);
					  }

		      //Code to make Directory if it does not exist

		        String target = Environment.getExternalStorageDirectory().toString()+"/"+folderName+dirFilePath;
		        File outFile = new File(target , _name);
		        // The input stream is closed before the bounds check throws so it is not left
		        // open.
		        if (!isInsideFolder(new File(Environment.getExternalStorageDirectory(), folderName), outFile)) {
		        	in.close();
		        	throw new IOException("Invalid target path: " + outFile.getPath());
		        }
		         try{
		        	 // Creates the parent folders for the thumbnail; failures here are only
		        	 // logged, and the write below then fails instead.
		        	 makeDirectory(folderName+dirFilePath);
		         }catch(Exception e){
		        	 e.printStackTrace();
		         }		        
		        FileOutputStream out = null;
		        try {
		        	out = new FileOutputStream(outFile);
		        	Utils.copyFile(in, out);
		        	out.flush();
		        } finally {
		        	in.close();
		        	if (out != null)
		        		out.close();
		        	connection.disconnect();
		        }

		        } catch (Exception e) {
		          e.printStackTrace();
		          // Every failure in the download, including a rejected path, ends in this error
		          // dialog.
		          Utils.ShowDialog("Error", "We have encountered a Problem in downloading File.Please try again later.", "Ok", Utils.context, null, null); 
		  	}
		}
		//checks that a file resolves to a location inside the given folder
		private static boolean isInsideFolder(File folder, File file) throws IOException {
			// Canonical paths resolve ".." and links; appending the separator stops "/x/App2" from
			// passing for the base "/x/App".
			String base = folder.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.equals(base) || path.startsWith(base + File.separator);
		}
		//this will create a folder in external storage of mobile
		private void makeDirectory(String folderName) {
			// mkdirs also creates any missing parent folders.
			File dir = new File(Environment.getExternalStorageDirectory()+"/"+folderName);
            if(!dir.exists())
            	dir.mkdirs();			
		}

	/**
	 * Loads the server song list and fills the database and the server records
	 *
	 * @param context used for preferences and the database
     */
		public void downloadSongListFromServer(Context context) {
			String host = "ftp.songhost.example";
			// The HTTP host is the FTP host with its "ftp." label removed, and the listing lives
			// at /Songs/songsJson.json on it.
			host = host.replace("ftp.","");
			String _url = "http://" + host + "/Songs/songsJson.json";

			String json = JSONfunctions.getJSONfromURL(_url);
			Gson gson = new Gson();
			FileResponseModel result = gson.fromJson(json,FileResponseModel.class);

			boolean versionChange = false;
			int version = PreferencesHandler.getDataBaseVersion(context);
			// Only a strictly greater version triggers the import, and the new version is saved
			// before the import runs.
			if(result.getVersion()>version){
				versionChange = true;
				PreferencesHandler.saveDBVersion(context,result.getVersion());
			}
			// The database must be initialised before both the bulk insert and the reads below.
			DataBaseHandler.getInstance().init(context);
			if(versionChange) {
				List<Entity> songList = new ArrayList<>();
				for (FileCSVModel file : result.getSongsList()) {
					Entity e = populateEntity(file);
					songList.add(e);
					// Names with a dot are treated as song files and registered in GameState;
					// directories go only to the database.
					if (e.getfName().contains(".")) {
						GameState.getGameStateInstance().insertSongRecord(e.getfName(), e);
					}
				}
				DataBaseHandler.getInstance().bulkAddInMusicTable(songList);
			}

			// Server records are rebuilt from the database on every call, whether or not the
			// version changed; each directory's files are looked up by the directory's name, not
			// its full path.
			List<Entity> array = DataBaseHandler.getInstance().getAllDirectories();
			for(Entity e : array){
				ArrayList<Entity> list = DataBaseHandler.getInstance().getFilesByParentName(e.getfName());
				GameState.getGameStateInstance().insertServerRecord(e.getfPath(), list);
			}
		}
			private Entity populateEntity(FileCSVModel file) {
				// A name without a dot is taken as a directory, so a file name lacking an
				// extension counts as a folder.
				boolean isDirectory = !file.getFileName().contains(".");
				String path = file.getParentPath();
				Entity entity = new Entity();
				entity.setfName(file.getFileName());
				entity.setfPath("ftp.songhost.example"+path+"/"+file.getFileName());
				entity.setfParentPath("ftp.songhost.example"+path);
				entity.setServerEntity(true);
				entity.setFlocalParentPath(getLocalPath("ftp.songhost.example"+path));
				entity.setDirectory(isDirectory);
				String[] segments = path.split("/");
				// The last path segment is the parent name: "/public_html/Songs" gives "Songs",
				// and since split drops trailing empty strings "/a/" gives "a".
				entity.setfParentName(segments[segments.length-1]);
				return entity;
			}


			private String loadJSONFromAsset(Context context) {
			// Lines are joined without line breaks, and on an IOException whatever was read so far
			// is returned.
			StringBuffer sb = new StringBuffer();
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				isr = new InputStreamReader(context.getAssets().open("songsJson.json"));
				br = new BufferedReader(isr);
				String temp;
				while ((temp = br.readLine()) != null)
					sb.append(temp);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (br != null) {
						// Closing the BufferedReader also closes the wrapped InputStreamReader and
						// the asset stream.
						br.close(); // stop reading
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}


			return sb.toString();
		}
}
