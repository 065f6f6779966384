/*
 * Holds a project's settings: name, JDK path, class path, source path, starting points, web root,
 * server map and an HTML flag. It saves and loads them as a properties file, <name>.prj, in the
 * application's projects folder. It also keeps a completion cache that maps each .js file found
 * under the web root (HTML projects) or under the source path to its parsed outline elements and
 * to its last-modified time. Both maps are serialized to <name>.jscache and <name>.lmcache.
 * LoadProject reads the settings, then loads or rebuilds the cache, then rebuilds it again if any
 * file is new or changed.
 */
package com.eltatra.texteditor.project;

import com.eltatra.parsers.javascript.JSParser;
import com.eltatra.texteditor.TextEditor;
import com.eltatra.texteditor.java.ParsedElement;
import com.eltatra.utils.FileUtils;
import com.eltatra.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Project: Project representation.
 */
public class Project {

	private String mProjectName;
	private String mProjectJDK;
	/**
	 * AddSourcePathElement and LoadProject both skip a string that is already present.
	 */
	private Vector mProjectSourcePath;
	private Vector mProjectClassPath;
	private Vector mStartingPoints;
	private String mWebRoot;
	private String mServerMap;
	private boolean mIsHTML = false;
	/**
	 * Index into mStartingPoints read by GetDefaultStartingPoint; it is stored under
	 * DefaultStartingPoint and defaults to 0 on load.
	 */
	private int mDefaultStartingPointIndex = 0;

	/**
	 * Keys of the .prj file. Element keys get the list index appended, so two class path entries
	 * are stored as ClassPathElement0 and ClassPathElement1, with ClassPathLength set to 2.
	 */
	private final static String kClassPathLength = "ClassPathLength";
	private final static String kSourcePathLength = "SourcePathLength";
	private final static String kStartingPointsLength = "StartingPointsLength";
	private final static String kClassPathElement = "ClassPathElement";
	private final static String kSourcePathElement = "SourcePathElement";
	private final static String kStartingPointElement = "StartingPointElement";
	private final static String kProjectName = "ProjectName";
	private final static String kDefaultStartingPointIndex = "DefaultStartingPoint";
	private final static String kJDKPath = "JDKPath";
	private final static String kWebRoot = "Project.WebRoot";
	private final static String kServerRoot = "Project.ServerRoot";
	private final static String kHTMLProject = "Project.IsHTMLProject";
	
	public static final int kStandardProject = 0;
	public static final int kJavaProject = 1;

	/**
	 * Parsed outline elements for each .js file, serialized to <name>.jscache; LoadCompletionCache
	 * swaps in the whole table it reads.
	 */
	private Hashtable<File, Vector<ParsedElement>> mFileToElements;
	/**
	 * Timestamps in milliseconds, taken when each file was parsed; serialized to <name>.lmcache
	 * and compared by CheckLastModified.
	 */
	private Hashtable<File, Long> mFileToLastModified;

	// CONSTRUCTOR
	public Project(String parProjectName) {
		super();
		mProjectClassPath = new Vector();
		mProjectSourcePath = new Vector();
		mStartingPoints = new Vector();
		mProjectName = parProjectName;
		mFileToElements = new Hashtable();
		mFileToLastModified = new Hashtable();
	}

	/**
	 * The stored name is overwritten first, so saving under a new name also moves later saves and
	 * the cache files to that name.
	 */
	public void SaveProject(String parProjectName) {
		mProjectName = parProjectName;
		Properties prop = new Properties();
		int classPathSize = mProjectClassPath.size();
		int sourcePathSize = mProjectSourcePath.size();
		int startingPointsSize = mStartingPoints.size();
		prop.setProperty(kClassPathLength, Integer.toString(classPathSize));
		prop.setProperty(kSourcePathLength, Integer.toString(sourcePathSize));
		prop.setProperty(kStartingPointsLength, Integer
				.toString(startingPointsSize));
		// Null values are left out because Properties rejects null, and a missing key reads back
		// as null on load.
		if (mProjectJDK != null)
			prop.setProperty(kJDKPath, mProjectJDK);
		if (mProjectName != null)
			prop.setProperty(kProjectName, mProjectName);
		prop.setProperty(kDefaultStartingPointIndex, Integer
				.toString(mDefaultStartingPointIndex));
		for (int i = 0; i < classPathSize; i++) {
			prop.setProperty(kClassPathElement + i, mProjectClassPath
					.elementAt(i).toString());
		}
		for (int i = 0; i < sourcePathSize; i++) {
			prop.setProperty(kSourcePathElement + i, mProjectSourcePath
					.elementAt(i).toString());
		}
		for (int i = 0; i < startingPointsSize; i++) {
			prop.setProperty(kStartingPointElement + i, mStartingPoints
					.elementAt(i).toString());
		}
		if (mWebRoot != null)
			prop.setProperty(kWebRoot, mWebRoot);
		if (mServerMap != null)
			prop.setProperty(kServerRoot, mServerMap);
		// Stored as 1 or 0, and LoadProject treats only 1 as true.
		prop.setProperty(kHTMLProject, mIsHTML ? "1" : "0");

		// Writes <projects folder>/<name>.prj, for example demo.prj for the name demo; a failure
		// is logged, not rethrown.
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(TextEditor.GetAppProjectsFolder()
					+ "/" + mProjectName + ".prj");
			prop.store(out, mProjectName);
		} catch (Exception e) {
			Logger.Log("SaveProject", getClass(), e);
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (Exception e) {
					Logger.Log("SaveProject", getClass(), e);
				}
		}
	}

	public void LoadProject() {
		LoadProject(mProjectName);
	}

	public void ResetClassPath(Vector newClassPath) {
		mProjectClassPath.clear();
		mProjectClassPath.addAll(newClassPath);
	}

	public void ResetSourcePath(Vector newSourcePath) {
		mProjectSourcePath.clear();
		mProjectSourcePath.addAll(newSourcePath);
	}

	public Vector GetSourcePath() {
		return mProjectSourcePath;
	}

	public Vector GetClassPath() {
		return mProjectClassPath;
	}

	public String GetName() {
		return mProjectName;
	}

	/**
	 * Takes the project name without an extension; the .prj suffix is added here.
	 */
	public void LoadProject(String parFileName) {
		mProjectName = parFileName;
		parFileName = mProjectName + ".prj";
		Properties prop = new Properties();
		FileInputStream in = null;
		// If the file is missing or unreadable, the error is logged and loading goes on with empty
		// properties. Every length and the index then default to 0, and the HTML flag to false.
		try {
			in = new FileInputStream(TextEditor
					.GetAppProjectsFolder()
							+ "/" + parFileName);
			prop.load(in);
		} catch (Exception e) {
			Logger.Log("LoadProject", getClass(), e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Exception ignored) {
				}
		}

		mProjectJDK = prop.getProperty(kJDKPath);
		// A stored value that is not a decimal integer makes Integer.valueOf throw
		// NumberFormatException out of this method.
		mDefaultStartingPointIndex = Integer.valueOf(
				prop.getProperty(kDefaultStartingPointIndex, "0")).intValue();
		int classPathLength = Integer.valueOf(
				prop.getProperty(kClassPathLength, "0")).intValue();
		int sourcePathLength = Integer.valueOf(
				prop.getProperty(kSourcePathLength, "0")).intValue();
		int startingPointsLength = Integer.valueOf(
				prop.getProperty(kStartingPointsLength, "0")).intValue();
		// A reload of the same object replaces the lists instead of adding to them.
		mProjectClassPath.clear();
		mStartingPoints.clear();
		for (int i = 0; i < startingPointsLength; i++) {
			mStartingPoints.addElement(prop.getProperty(kStartingPointElement + i));
		}
		for (int i = 0; i < classPathLength; i++) {
			mProjectClassPath.addElement(prop.getProperty(kClassPathElement + i));
		}
		// Source path entries are merged into those already held, with duplicates skipped, while
		// the class path and starting points were cleared above.
		for (int i = 0; i < sourcePathLength; i++) {
			String pathElement = prop.getProperty(kSourcePathElement + i);
			if (!mProjectSourcePath.contains(pathElement))
				mProjectSourcePath.addElement(pathElement);
		}
		mIsHTML = prop.getProperty(kHTMLProject, "0").equals("1");
		mWebRoot = prop.getProperty(kWebRoot, null);
		mServerMap = prop.getProperty(kServerRoot, null);
		// The serialized element map is used if it loads; otherwise the cache is rebuilt by
		// parsing. CheckLastModified then rebuilds once more if any current .js file is unknown or
		// has a changed timestamp.
		if (!LoadCompletionCache())
			RefreshCompletionCache();
		else
			LoadLastModifiedCache();
		CheckLastModified();
	}

	public void SaveProject() {
		SaveProject(mProjectName);
	}

	public void AddClassPathElement(String parPathElement) {
		mProjectClassPath.addElement(parPathElement);
	}

	public void AddSourcePathElement(String parSourceElement) {
		if (mProjectSourcePath.contains(parSourceElement))
			return;
		mProjectSourcePath.addElement(parSourceElement);
	}

	public void RemoveSourcePathElement(String parSourceElement) {
		mProjectSourcePath.remove(parSourceElement);
	}

	public void SetProjectJDK(String parProjectJDK) {
		mProjectJDK = parProjectJDK;
	}

	public String GetJDK() {
		return mProjectJDK;
	}

	public void AddStartingPoint(String parStartingPoint) {
		mStartingPoints.addElement(parStartingPoint);
	}

	public Vector GetStartingPoints() {
		return mStartingPoints;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException when the index is not below the number of starting
	 * points, including when the list is empty.
	 */
	public String GetDefaultStartingPoint() {
		return (String) mStartingPoints.elementAt(mDefaultStartingPointIndex);
	}

	public boolean isHTML() {
		return mIsHTML;
	}

	public void setIsHTML(boolean mIsHTML) {
		this.mIsHTML = mIsHTML;
	}

	public String getWebRoot() {
		return mWebRoot;
	}

	public void setWebRoot(String mWebRoot) {
		this.mWebRoot = mWebRoot;
	}

	public void setServerMap(String mServerMap) {
		this.mServerMap = mServerMap;
	}

	public String getServerMap() {
		return mServerMap;
	}

	/**
	 * Files not already in the element map are ignored. A known file is reparsed, its element
	 * vector replaced, and both cache files rewritten.
	 */
	public void UpdateCompletion(File parFile) {
		if (!mFileToElements.keySet().contains(parFile))
			return;
		String fileContent = FileUtils.GetFileContent(parFile.getAbsolutePath());
		JSParser parser = new JSParser(fileContent, 0);

		mFileToElements.put(parFile, parser.GetOutlineVectorAsParsedElements());
		SaveCompletionCache();
	}

	/**
	 * Builds a new vector joining every file's elements in the table's enumeration order, which
	 * follows no file order.
	 */
	public Vector<ParsedElement> GetJSElements() {
		Vector<ParsedElement> result = new Vector();
		Enumeration<Vector<ParsedElement>> elements = mFileToElements.elements();
		while (elements.hasMoreElements()) {
			Vector<ParsedElement> current = elements.nextElement();
			result.addAll(current);
		}
		return result;
	}

	/**
	 * Uses Java serialization, so every ParsedElement must be Serializable. Exceptions are
	 * printed; if the first write fails, the .lmcache file is not written.
	 */
	public void SaveCompletionCache() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(TextEditor.GetAppProjectsFolder()
							+ "/" + mProjectName + ".jscache"));
			out.writeObject(mFileToElements);
			out.close();
			ObjectOutputStream out1 = new ObjectOutputStream(
					new FileOutputStream(TextEditor.GetAppProjectsFolder()
							+ "/" + mProjectName + ".lmcache"));
			out1.writeObject(mFileToLastModified);
			out1.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans the same files RefreshCompletionCache would and stops at the first one with no parsed
	 * entry, no stored time or a different time. For example, a stored 1000 against a current 1500
	 * triggers one full rebuild.
	 */
	public void CheckLastModified() {
		boolean doUpdate = false;
		final ArrayList<File> fileList = new ArrayList();
		if (this.isHTML())
			AppendToList(new File(this.getWebRoot()), fileList);
		else {
			Vector sourcePath = this.GetSourcePath();
			for (int i = 0; i < sourcePath.size(); i++) {
				String pathElement = (String) sourcePath.get(i);
				File fileElement = new File(pathElement);
				AppendToList(fileElement, fileList);
			}
		}
		for (File file : fileList) {
			Long long1 = mFileToLastModified.get(file);
			if (!mFileToElements.containsKey(file) || long1 == null
					|| (file.lastModified() != long1)) {
				doUpdate = true;
				break;
			}
		}
		if (doUpdate)
			RefreshCompletionCache();
	}
	
	public void RefreshCompletionCache() {
		// Clearing both maps first means that files no longer found drop out of the cache.
		mFileToElements.clear();
		mFileToLastModified.clear();
		ArrayList<File> fileList = new ArrayList();
		if (this.isHTML())
			AppendToList(new File(this.getWebRoot()), fileList);
		else {
			Vector sourcePath = this.GetSourcePath();
			for (int i = 0; i < sourcePath.size(); i++) {
				String pathElement = (String) sourcePath.get(i);
				AppendToList(new File(pathElement), fileList);
			}
		}
		for (File file: fileList) {
			String fileContent = FileUtils.GetFileContent(file.getAbsolutePath());
			JSParser parser = new JSParser(fileContent, 0);
			Vector<ParsedElement> vec = parser.GetOutlineVectorAsParsedElements();
			mFileToElements.put(file, vec);
			// Recorded per file so that CheckLastModified can later spot edits.
			mFileToLastModified.put(file, file.lastModified());
		}
		SaveCompletionCache();
	}

	@SuppressWarnings("unchecked")
	public boolean LoadCompletionCache() {
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(TextEditor
					.GetAppProjectsFolder()
							+ "/" + mProjectName + ".jscache");
			ObjectInputStream in = new ObjectInputStream(fileIn);
			mFileToElements = (Hashtable<File, Vector<ParsedElement>>) in.readObject();
			in.close();
		} catch (Exception e) {
			return false;
		} finally {
			if (fileIn != null)
				try {
					fileIn.close();
				} catch (Exception ignored) {
				}
		}
		return true;
	}
	
	@SuppressWarnings("unchecked")
	public boolean LoadLastModifiedCache() {
		File cacheFile = new File(TextEditor.GetAppProjectsFolder()+ "/" + mProjectName + ".lmcache");
		// When the .lmcache file is absent, a full rebuild writes it before it is read below.
		if (!cacheFile.exists())
			RefreshCompletionCache();
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(cacheFile);
			ObjectInputStream in = new ObjectInputStream(fileIn);
			mFileToLastModified = (Hashtable<File, Long>)in.readObject();
			in.close();
		} catch (Exception e) {
			return false;
		} finally {
			if (fileIn != null)
				try {
					fileIn.close();
				} catch (Exception ignored) {
				}
		}
		return true;
	}

	/**
	 * Walks directories depth first and keeps only files whose name ends in .js, case-sensitively,
	 * so app.JS is skipped; a path naming a .js file directly is kept.
	 */
	private void AppendToList(File file, ArrayList<File> list) {
		if (file.isDirectory()) {
			File[] fileList = file.listFiles();
			ArrayList<File> recList = new ArrayList();
			for (int i = 0; i < fileList.length; i++) {
				recList.add(fileList[i]);
			}
			for (File f: recList) {
				AppendToList(f, list);
			}
		} else {
			if (file.getName().endsWith(".js"))
				list.add(file);
		}
	}

}
