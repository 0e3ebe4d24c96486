/*
 * Unpacks EPUB archives to disk and reads book metadata, resource manifests, display options and
 * table-of-contents data, either from an unpacked directory or straight from the archive. Every
 * lookup starts from META-INF/container.xml, which names the OPF package file; the OPF is then
 * parsed, and the OPF's folder becomes the package path used to resolve the book's other files.
 * One XPPReader may be passed through several steps, and each step installs its own handler just
 * before it parses, so the handler only holds the result until the next step replaces it. Most
 * lookups log errors and return null rather than throw. The instance fields form a separate
 * DOM-based OPF reader: readOPFFile must succeed before getItemById or getSpineList can use the
 * document.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import com.rensalor.android.util.IN3Log;

import app.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class OCFProcessor {
	public static final String TAG = "OCFProcessor";
	
	/**
	 * Copy buffer size in bytes, used by decompress for each read from an entry stream.
	 */
	public static final int BUFFER_SIZE = 4096;
	
	/**
	 * Archive-relative path of the container document; both the directory and archive lookups
	 * resolve it against the book root.
	 */
	public static final String PATH_CONTAINER = "META-INF/container.xml";
	/**
	 * The three display-option paths below are checked in this order by both
	 * getDisplayOptionFromDir and getDisplayOptionFromEpub, and the first one present decides the
	 * result.
	 */
	public static final String PATH_DISP_OPT_APPLE = "META-INF/com.apple.ibooks.display-options.xml";
	public static final String PATH_DISP_OPT_SAMSUNG = "META-INF/samsung.opm.property.xml";
	public static final String PATH_DISP_OPT_INCUBE = "META-INF/incube.opm.property.xml";

	
	/* Decompressing and Extracting EPUB */
	/*-----------------------------------*/
	
	/**
	 * Decompress a compressed file to the specified directory.
	 * @param $epubFile
	 * @param $extractTo
	 * @param $l
	 * @return
	 */
	public static boolean decompress(File $epubFile, File $extractTo, DecompressListener $l) {
		// The target directory is created on demand; failure to create it is thrown rather than
		// returned as false, because nothing can be extracted.
		if (!$extractTo.exists()) {
			if (!$extractTo.mkdirs()) {
				throw new IllegalArgumentException("Fail to make directory : " + $extractTo.getAbsolutePath());
			}
		}
		
		ZipFile zipFile = null;
		try {
			// Entry names are read as UTF-8, and the true flag lets Unicode extra fields supply
			// names; an unreadable archive surfaces as IllegalArgumentException, not IOException.
			zipFile = new ZipFile($epubFile, "UTF8", true);
		} catch (IOException e) {
			throw new IllegalArgumentException("Can't find the given file : " + $epubFile.getAbsolutePath());
		}
		
		try {
			Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
			// Entries are counted only when a listener exists, so the total is reported before any
			// file is written; this first pass uses up the enumeration.
			if ($l != null) {
				int numOfEntries = 0;
				while (entries.hasMoreElements()) {
					numOfEntries++;
					entries.nextElement();
				}
				$l.onTotalCountsRevealed(numOfEntries);
				// A fresh enumeration is needed because the counting pass has already consumed the
				// first one.
				entries = zipFile.getEntries();
			}
			
			int seq = 0;
			while (entries.hasMoreElements()) {
				ZipArchiveEntry entry = entries.nextElement();
				if ($l != null) {
					// The sequence number is 1-based and counts every entry, including directories
					// and skipped entries, so it can reach the total given to
					// onTotalCountsRevealed.
					seq++;
					$l.onStartFileExtracting(seq);
				}
				
				File f = new File($extractTo, entry.getName());
				// An entry whose name would resolve outside the target (for example one containing
				// "../") is logged and skipped, and extraction carries on with the next entry.
				if (!isInsideDir($extractTo, f)) {
					IN3Log.e(TAG, "decompress: entry is outside of the target directory : " + entry.getName());
					continue;
				}
				// Directory entries only create folders; file entries get their parent folders
				// created, since an archive may list a file before or without its directory entry.
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				} else {
					if (!f.getParentFile().exists()) {
						f.getParentFile().mkdirs();
					}
				}
				
				BufferedOutputStream bos = null;
				BufferedInputStream bis = null;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(f));
					bis = new BufferedInputStream(zipFile.getInputStream(entry));
					float entrySize = entry.getSize();
					// progress is reported roughly every tenth of the entry size
					long reportStep = (int) (entrySize / 10.0F);
					byte[] buffer = new byte[BUFFER_SIZE];
					long bytesWritten = 0;
					long lastReported = 0;
					int bytesRead;
					while ((bytesRead = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
						bos.write(buffer, 0, bytesRead);
						
						if ($l != null) {
							bytesWritten += bytesRead;
							// A report fires once the bytes written pass the last reported count
							// by more than a tenth of the entry. For a 100,000-byte entry the step
							// is 10,000, so the first report comes after three 4096-byte reads
							// (12,288 bytes) as 12 percent.
							if (bytesWritten > lastReported + reportStep) {
								$l.onProgressUpdate((int) (bytesWritten / entrySize * 100.0F));
								lastReported = bytesWritten;
							}
						}
					}
				} catch (IOException e) {
					IN3Log.e(TAG, "decompress: error occurs while extracting " + f.getAbsolutePath(), e);
					// The first failed entry ends the whole extraction with false; files already
					// written stay on disk, and the finally blocks still close both streams and
					// the archive.
					return false;
				} finally {
					if (bos != null) {
						try {
							// Flushing before close pushes out the last buffered bytes of the
							// file.
							bos.flush();
							bos.close();
						} catch (IOException e) {
							IN3Log.e(TAG, "decompress: fail to close output stream " + f.getAbsolutePath(), e);
						}
					}
					if (bis != null) {
						try {
							bis.close();
						} catch (IOException e) {
							IN3Log.e(TAG, "decompress: fail to close intput stream " + f.getAbsolutePath(), e);
						}
					}
				}
			}
		} finally {
			try {
				// The archive is closed on every exit path, including the early false return, and
				// a close failure is only logged.
				zipFile.close();
			} catch (IOException e) {
				IN3Log.e(TAG, "decompress: failt to close ZipFile " + $epubFile.getAbsolutePath());
			}
		}
		
		return true;
	}
	
	
	/**
	 * Extract EPUB(ZIP) file to a given directory.
	 * @param $epubFile
	 * @param $distRootDir
	 * @param $l
	 * @param $beReported
	 * @param $startReportAt0
	 * @return
	 */
	public static boolean extractEpub(File $epubFile, File $distRootDir, ExtractionListener $l, boolean $beReported, int $startReportAt0) {
		// Unlike decompress, a missing EPUB is rejected before any directory is made.
		if (!$epubFile.exists()) {
			throw new IllegalArgumentException("No EPUB file " + $epubFile.getAbsolutePath());
		}
		
		if (!$distRootDir.exists()) {
			if (!$distRootDir.mkdirs()) {
				throw new IllegalArgumentException("Fail to make directory : " + $distRootDir.getAbsolutePath());
			}
		}
		
		org.apache.commons.compress.archivers.zip.ZipFile zipFile = null;
		try {
			zipFile = new org.apache.commons.compress.archivers.zip.ZipFile($epubFile, "UTF8", true);
		} catch (IOException e) {
			throw new IllegalArgumentException("Can't find the given file : " + $epubFile.getAbsolutePath());
		}
		
		int bytesRead;
		final int BUFFER_SIZE = 1024 * 4;
		byte[] buffer = new byte[BUFFER_SIZE];
		
		long totalBytesRead = 0;
		// bytes between two progress reports
		long reportInterval = 0;

		try {
			// 전제 파일 목록 및 사이즈를 구해둠.
			Enumeration<? extends ZipArchiveEntry> entries = zipFile.getEntries();
			// With a listener, one pass counts the entries and sums their uncompressed sizes so
			// onStart gets both totals before extraction begins.
			if ($l != null) {
				int numOfEntries = 0;
				long totalSize = 0;
				while (entries.hasMoreElements()) {
					numOfEntries++;
					totalSize += entries.nextElement().getSize();
				}
				if ($beReported) {
					// The interval is the given percentage of the total size: 10 percent of a
					// 1,000,000-byte book gives 100,000 bytes between reports.
					reportInterval = (long) ($startReportAt0 * totalSize / 100.0F);
				}
				$l.onStart(numOfEntries, totalSize);
				entries = zipFile.getEntries();
			}
			// The first report is due once the cumulative byte count passes one interval.
			long nextReportAt = reportInterval;
			
			while (entries.hasMoreElements()) {
				ZipArchiveEntry entry = entries.nextElement();
				if ($l != null) $l.onExtractEntry(0, entry.getName());
				
				File f = new File($distRootDir, entry.getName());
				if (!isInsideDir($distRootDir, f)) {
					IN3Log.e(TAG, "decompress: entry is outside of the target directory : " + entry.getName());
					continue;
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				} else {
					if (!f.getParentFile().exists()) {
						f.getParentFile().mkdirs();
					}
				}
				
				BufferedOutputStream bos = null;
				BufferedInputStream bis = null;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(f));
					bis = new BufferedInputStream(zipFile.getInputStream(entry));
					while ((bytesRead = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
						bos.write(buffer, 0, bytesRead);
						
						if ($l != null && $beReported) {
							totalBytesRead += bytesRead;
							// Bytes are counted across all entries, not per entry, and the
							// listener gets the running byte total rather than a percentage. With
							// an interval of 100,000 a report at 102,400 bytes sets the next
							// threshold to 202,400.
							if (totalBytesRead > nextReportAt) {
								$l.onProgressUpdate(totalBytesRead);
								nextReportAt = totalBytesRead + reportInterval;
							}
						}
					}
				} catch (IOException e) {
					IN3Log.e(TAG, "decompress: error occurs while extracting " + f.getAbsolutePath(), e);
					// As in decompress, one failed entry stops everything with false while the
					// finally blocks close the streams and the archive.
					return false;
				} finally {
					if (bos != null) {
						try {
							bos.flush();
							bos.close();
						} catch (IOException e) {
							IN3Log.e(TAG, "decompress: fail to close output stream " + f.getAbsolutePath(), e);
						}
					}
					if (bis != null) {
						try {
							bis.close();
						} catch (IOException e) {
							IN3Log.e(TAG, "decompress: fail to close intput stream " + f.getAbsolutePath(), e);
						}
					}
				}
			}
		} finally {
			try {
				zipFile.close();
			} catch (IOException e) {
				IN3Log.e(TAG, "decompress: failt to close ZipFile " + $epubFile.getAbsolutePath());
			}
		}
		
		return true;
	}
	
	/**
	 * Decides whether a target path stays within a directory by comparing canonical paths, so
	 * "..", "." and symbolic links are resolved before the check.
	 */
	private static boolean isInsideDir(File $dir, File $file) {
		try {
			String dirPath = $dir.getCanonicalPath();
			String filePath = $file.getCanonicalPath();
			// The separator is appended so that a sibling such as "/books/a2/x" does not pass as
			// being inside "/books/a".
			String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
			return filePath.equals(dirPath) || filePath.startsWith(prefix);
		} catch (IOException e) {
			// If either canonical path cannot be computed, the file counts as outside, so callers
			// skip that entry.
			return false;
		}
	}
	
	/**
	 * Extracts by reading the archive as a sequential ZipInputStream instead of through a
	 * random-access zip file, and reports no progress.
	 */
	public static boolean decompress2(File $epubFile, File $extractTo) {
		int BUFFER = 4096;
		try {
			if (!$extractTo.exists()) {
				if (!$extractTo.mkdirs()) {
					// These IllegalArgumentExceptions are thrown inside the outer try, so the
					// catch at the end turns them into a logged false return instead of letting
					// them reach the caller.
					throw new IllegalArgumentException("Fail to make directory : " + $extractTo.getAbsolutePath());
				}
			}
			
			int count;
			byte data[] = new byte[BUFFER];
			
			FileInputStream fis = null;
			try {
				fis = new FileInputStream($epubFile);
			} catch (FileNotFoundException e) {
				throw new IllegalArgumentException("Can't find the given file : " + $epubFile.getAbsolutePath());
			}
			
			// The zip stream is closed in the finally below, which also closes the underlying file
			// stream.
			ZipInputStream zis = new ZipInputStream(fis);
			try {
				ZipEntry entry;
				while ((entry = zis.getNextEntry()) != null) {
					File f = new File($extractTo, entry.getName());
					if (!isInsideDir($extractTo, f)) {
						IN3Log.e(TAG, "decompress] entry is outside of the target directory : " + entry.getName());
						continue;
					}
					
					if (entry.isDirectory()) {
						// A folder that cannot be created ends the whole extraction with false
						// instead of skipping the entry.
						if (!f.exists() && !f.mkdirs()) {
							IN3Log.e(TAG, "decompress] can't make directories : " + f.getAbsolutePath());
							return false;
						}
					} else {
						if (f.getParentFile().exists() || f.getParentFile().mkdirs()) {
							FileOutputStream fos = new FileOutputStream(f);
							try {
								// read returns -1 at the end of the current entry, not of the
								// archive; getNextEntry then moves on to the next one.
								while ((count = zis.read(data, 0, BUFFER)) != -1) {
									fos.write(data, 0, count);
								}
							} finally {
								fos.flush();
								fos.close();
							}
						} else {
							IN3Log.e(TAG, "decompress] can't make directories : " + f.getParentFile().getAbsolutePath());
							return false;
						}
					}
				}
			} finally {
				zis.close();
			}
		} catch (Exception e) {
			// Any failure, including I/O errors and the argument checks above, is logged and
			// reported as false.
			IN3Log.e(TAG, "decompress] error occurs : " + $epubFile.getAbsolutePath(), e);
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Decompress 시의 진행상황에 대한 콜백 제공.
	 */
	public interface DecompressListener {
		/**
		 * Entry 의 갯수를 파악한 시점 콜백.
		 * @param $totalCnt
		 */
		void onTotalCountsRevealed(int $totalCnt);
		/**
		 * Entry 의 순서 데이터 콜백.
		 * @param $seq
		 */
		void onStartFileExtracting(int $seq);
		/**
		 * Entry 별 진행 상황 정보 콜백
		 * @param $progressPercentage
		 */
		void onProgressUpdate(int $progressPercentage);
	}
	/**
	 * Call order used by extractEpub: onStart once with the entry count and summed sizes, then
	 * onExtractEntry for every entry, then onProgressUpdate with the cumulative byte count
	 * whenever reporting is enabled and an interval is passed.
	 */
	public interface ExtractionListener {
		void onStart(int $numOfFiles, long $totalSizeOfFiles);
		void onExtractEntry(int $index, String $filePath);
		void onProgressUpdate(long $totalBytesRead);
	}
	
	
	/* BookInfo */
	/*----------*/
	
	/**
	 * Parameter로 받은 {@link XPPReader}를 재활용하는 {@link #getBookInfoFromDir(File)}.
	 * @param $xpp
	 * @param $bookRootDir
	 * @return
	 * @see #getBookInfoFromDir(File)
	 */
	public static BookInfo getBookInfoFromDir(XPPReader $xpp, File $bookRootDir) {
		/* To get OPF path, resolve container.xml */
		
		File file = new File($bookRootDir, PATH_CONTAINER);
		// Builds BookInfo in three parses on the shared reader: container.xml for the OPF path,
		// the OPF for metadata, then any display-option file.
		String opfPath = null;
		
		try {
			InputStream is = new BufferedInputStream(new FileInputStream(file), 4096);
			try {
				// Each call to getOpfPath installs a new ContainerHandler on the reader, so
				// whatever handler was set before is replaced.
				opfPath = getOpfPath($xpp, is);
			} finally {
				is.close();
			}
		} catch (FileNotFoundException e) {
			// A missing container is thrown, but any other failure is only logged and leaves
			// opfPath null, so the method returns null below.
			throw new IllegalArgumentException("Can't find 'META-INF/container.xml' under " + $bookRootDir.getAbsolutePath() + " directory.");
		} catch (Exception e) {
			IN3Log.e(TAG, "getBookInfoFromDir] error occurs : " + file.getAbsolutePath(), e);
		}
		
		if (opfPath == null) {
			IN3Log.e(TAG, "getBookInfoFromDir] fail to get the path of OPF file : " + $bookRootDir.getAbsolutePath());
			return null;
		}
		
		/* Get metadata from OPF file */
		
		BookInfoHandler bih = new BookInfoHandler($xpp);
		// The metadata handler must be installed before parse, because the reader delivers events
		// only to the handler it currently holds.
		$xpp.setHandler(bih);
		
		File opf = new File($bookRootDir, opfPath);
		try {
			InputStream is = new BufferedInputStream(new FileInputStream(opf), 4096);
			try {
				$xpp.parse(is);
			} finally {
				is.close();
			}
		} catch (FileNotFoundException fnf) {
			// A missing OPF file is thrown, while parse errors are logged and give null.
			throw new IllegalArgumentException(StringUtils.join(
					"Can't find '", opfPath, "'. under ").append($bookRootDir.getAbsolutePath()).toString());
		} catch (Exception e) {
			IN3Log.e(TAG, "getBookInfoFromDir] fail to retrieve BookInfo : " +
					$bookRootDir.getAbsolutePath() + "/" + opfPath, e);
			return null;
		}
		
		BookInfo bookInfo = bih.getBookInfo();
		// Add OPF path to BookInfo
		int lastSlashPosition = opfPath.lastIndexOf('/');
		// The package path is everything up to and including the OPF's last slash:
		// "OEBPS/content.opf" gives "OEBPS/", and a root-level "content.opf" gives "".
		bookInfo.setPackagePath(opfPath.substring(0, lastSlashPosition == -1 ? 0 : lastSlashPosition + 1 /* start from after slash */));
		bookInfo.setOpfPath(opfPath);
		// add display option to BookInfo
		if (1 != getDisplayOptionFromDir($xpp, $bookRootDir)) {
			bookInfo.setIsFixedLayout(true);
		}
		
		return bookInfo;
	}
	
	/**
	 * Unpacking하여 생성된 디렉토리로 BookInfo 정보를 생성한다.
	 * @see #getBookInfoFromDir(XPPReader, File)
	 * @param $bookRootDir 언패킹된 디렉토리 (colophon 이나 혹은 Book의 홈 디렉토리)
	 * @return 도서정보
	 */
	public static BookInfo getBookInfoFromDir(File $bookRootDir) {
		// Convenience form that checks the argument is a directory and uses a fresh reader.
		if (!$bookRootDir.isDirectory()) {
			throw new IllegalArgumentException("The file type is not a directory.");
		}
		return getBookInfoFromDir(new XPPReader(), $bookRootDir);
	}
	
	/**
	 * 압축된 EPUB 파일에서 직접 {@link BookInfo}를 생성한다.
	 * @param $xpp
	 * @param $epubFile
	 * @return
	 */
	public static BookInfo getBookInfoFromEpub(XPPReader $xpp, File $epubFile) {
		// Reads the same three documents as getBookInfoFromDir, but as entries of the archive
		// without extracting it.
		BookInfo bookInfo = null;
		try {
			java.util.zip.ZipFile zipFile = null;
			try {
				// This IllegalArgumentException and the two thrown below for missing entries are
				// all inside the outer try, so they end up logged and the method returns null.
				zipFile = new java.util.zip.ZipFile($epubFile, java.util.zip.ZipFile.OPEN_READ);
			} catch (IOException e) {
				throw new IllegalArgumentException("Can't read EPUB file : " + $epubFile.getAbsolutePath(), e);
			}
			
			try {
				String opfPath = null;
				
				// Resolve OPF path.
				
				ZipEntry container = zipFile.getEntry(PATH_CONTAINER);
				if (container == null) {
					throw new IllegalArgumentException("Can't find '" + PATH_CONTAINER + "' in " + $epubFile.getAbsolutePath());
				}
				
				InputStream is = null;
				try {
					is = new BufferedInputStream(zipFile.getInputStream(container), 4096);
					opfPath = getOpfPath($xpp, is);
				} finally {
					if (is != null) {
						is.close();
					}
				}
				
				if (opfPath == null) {
					IN3Log.e(TAG, "getBookInfoFromEpub] fail to get the path of OPF file : " + $epubFile.getAbsolutePath());
					return null;
				}
				
				// retrieve BookInfo from OPF.
				
				ZipEntry opf = zipFile.getEntry(opfPath);
				if (opf == null) {
					throw new IllegalArgumentException("Can't find '" + opfPath + "' in " + $epubFile.getAbsolutePath());
				}
				
				BookInfoHandler bih = new BookInfoHandler($xpp);
				$xpp.setHandler(bih);
				
				is = null;
				try {
					is = new BufferedInputStream(zipFile.getInputStream(opf), 4096);
					$xpp.parse(is);
				} finally {
					if (is != null) {
						is.close();
					}
				}
				
				bookInfo = bih.getBookInfo();
				// Add OPF path to BookInfo
				int lastSlashPosition = opfPath.lastIndexOf('/');
				bookInfo.setPackagePath(opfPath.substring(0, lastSlashPosition == -1 ? 0 : lastSlashPosition + 1 /* start from after slash */));
				bookInfo.setOpfPath(opfPath);
				// add display option to BookInfo
				if (1 != getDisplayOptionFromEpub($xpp, zipFile)) {
					bookInfo.setIsFixedLayout(true);
				}
			} finally {
				// The archive is closed here on every path, including the early null return above.
				zipFile.close();
			}
			
		} catch (Exception e) {
			IN3Log.e(TAG, "getBookInfoFromEpub] fail to retrieve BookInfo : " +
					$epubFile.getAbsolutePath(), e);
			bookInfo = null;
		}
		
		return bookInfo;
	}
	
	public static BookInfo getBookInfoFromEpub(File $epubFile, File $destDir) {
		// With a destination folder the book is first extracted and then read from disk; without
		// one it is read straight from the archive.
		if ($destDir != null) {
			decompress($epubFile, $destDir, null);
			return getBookInfoFromDir($destDir);
		} else {
			return getBookInfoFromEpub(new XPPReader(), $epubFile);
		}
	}
	
	/**
	 * 이트랜 파일로 {@link BookInfo} 생성
	 * @param $xpp XML 파싱을 위한 {@link XPPReader} 객체
	 * @param $etextFile
	 * @return 책 정보
	 */
	public static BookInfo getBookInfoFromEtext(XPPReader $xpp, File $etextFile) {
		// Parses the whole file with one handler; any failure is logged and gives null, and the
		// stream is closed either way.
		BookInfo ret = null;
		EtextInfoHandler eih = new EtextInfoHandler($xpp);
		$xpp.setHandler(eih);
		InputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream($etextFile), 4096);
			$xpp.parse(is);
			ret = eih.getBookInfo();
			
		} catch (Exception e) {
			IN3Log.e(TAG, "getBookInfoFromEtext] fail to retrieve BookInfo : " +
					$etextFile.getAbsolutePath(), e);
			
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return ret;
	}
	
	public static BookInfo getBookInfoFromEtextFile(File $etextFile) {
		// A null or missing file gives null instead of an exception.
		if ($etextFile == null || ! $etextFile.exists()) {
			IN3Log.e(TAG, "getBookInfoFromEtextFile] There's no file : " + ($etextFile == null ? null : $etextFile.getAbsolutePath()));
			return null;
		}
		return getBookInfoFromEtext(new XPPReader(), $etextFile);
	}
	
	public static int getDisplayOptionFromDir(XPPReader $xpp, File $epubRootDir) {
		// Returns the value from the first display-option file found, checked in Apple, Samsung,
		// Incube order, or 1 when none exists.
		int ret = 1;
		
		File f2r = null;
		
		/* Apple Display Option */
		f2r = new File($epubRootDir, PATH_DISP_OPT_APPLE);
		if (f2r.exists()) {
			try {
				BufferedInputStream is = new BufferedInputStream(new FileInputStream(f2r), 4096);
				try {
					AppleDisplayOptHandler adoh = new AppleDisplayOptHandler($xpp);
					$xpp.setHandler(adoh);
					$xpp.parse(is);
					// The return still runs the finally, so the stream is closed before the value
					// leaves the method.
					return adoh.getDisplayOption();
				} finally {
					is.close();
				}
			} catch (Exception e) {
				IN3Log.e(TAG, "getBookInfoFromDir] fail to get display option : " +
						f2r.getAbsolutePath(), e);
			}
		}
		
		/* Samsung Display Option */
		f2r = new File($epubRootDir, PATH_DISP_OPT_SAMSUNG);
		if (f2r.exists()) {
			try {
				BufferedInputStream is = new BufferedInputStream(new FileInputStream(f2r), 4096);
				try {
					SamsungDisplayOptHandler sdoh = new SamsungDisplayOptHandler($xpp);
					$xpp.setHandler(sdoh);
					$xpp.parse(is);
					return sdoh.getDisplayOption();
				} finally {
					is.close();
				}
			} catch (Exception e) {
				IN3Log.e(TAG, "getBookInfoFromDir] fail to get display option : " +
						f2r.getAbsolutePath(), e);
			}
		}
		
		/* Incube Display Option */
		f2r = new File($epubRootDir, PATH_DISP_OPT_INCUBE);
		if (f2r.exists()) {
			try {
				BufferedInputStream is = new BufferedInputStream(new FileInputStream(f2r), 4096);
				try {
					IncubeDisplayOptHandler idoh = new IncubeDisplayOptHandler($xpp);
					$xpp.setHandler(idoh);
					$xpp.parse(is);
					return idoh.getDisplayOption();
				} finally {
					is.close();
				}
			} catch (Exception e) {
				IN3Log.e(TAG, "getBookInfoFromDir] fail to get display option : " +
						f2r.getAbsolutePath(), e);
			}
		}
		
		return ret;
	}
	
	/**
	 * 언패킹하여 생성된 디렉토리로 Display Option 정보를 조사한다.
	 * @param $epubRootDir
	 * @return
	 */
	public static int getDisplayOptionFromDir(File $epubRootDir) {
		// Convenience form that checks for a directory and uses a fresh reader.
		if (! $epubRootDir.isDirectory()) {
			throw new IllegalArgumentException("That file is not a directory : " + $epubRootDir.getAbsolutePath());
		}
		return getDisplayOptionFromDir(new XPPReader(), $epubRootDir);
	}
	
	public static int getDisplayOptionFromEpub(XPPReader $xpp, java.util.zip.ZipFile $zipFile) throws IOException, XmlPullParserException {
		// Same order and default as getDisplayOptionFromDir, but parse and I/O errors reach the
		// caller, and the caller owns the archive and must close it.
		int retv = 1;
		
		ZipEntry ze = null;
		BufferedInputStream is = null;
		
		/* Apple extension */
		ze = $zipFile.getEntry(PATH_DISP_OPT_APPLE);
		if (ze != null) {
			is = new BufferedInputStream($zipFile.getInputStream(ze), 4096);
			try {
				AppleDisplayOptHandler adoh = new AppleDisplayOptHandler($xpp);
				$xpp.setHandler(adoh);
				$xpp.parse(is);
				return adoh.getDisplayOption();
			} finally {
				is.close();
			}
		}
		
		/* Samsung extension */
		ze = $zipFile.getEntry(PATH_DISP_OPT_SAMSUNG);
		if (ze != null) {
			is = new BufferedInputStream($zipFile.getInputStream(ze), 4096);
			try {
				SamsungDisplayOptHandler sdoh = new SamsungDisplayOptHandler($xpp);
				$xpp.setHandler(sdoh);
				$xpp.parse(is);
				return sdoh.getDisplayOption();
			} finally {
				is.close();
			}
		}
		
		/* Incube extension */
		ze = $zipFile.getEntry(PATH_DISP_OPT_INCUBE);
		if (ze != null) {
			is = new BufferedInputStream($zipFile.getInputStream(ze), 4096);
			try {
				IncubeDisplayOptHandler idoh = new IncubeDisplayOptHandler($xpp);
				$xpp.setHandler(idoh);
				$xpp.parse(is);
				return idoh.getDisplayOption();
			} finally {
				is.close();
			}
		}
		
		return retv;
	}
	
	public static int getDisplayOptionFromEpub(File $epubFile) {
		// A failed open is thrown; any later error is logged and the default 1 is returned, and
		// the archive is always closed.
		int ret = 1;
		java.util.zip.ZipFile zipFile = null;
		try {
			zipFile = new java.util.zip.ZipFile($epubFile);
		} catch (IOException e) {
			throw new IllegalArgumentException("Can't read EPUB file : " + $epubFile.getAbsolutePath(), e);
		}
		
		try {
			ret = getDisplayOptionFromEpub(new XPPReader(), zipFile);
		} catch (Exception e) {
			IN3Log.e(TAG, "getDisplayOptionFromEpub] error occurs : " + $epubFile.getAbsolutePath(), e);
		} finally {
			closeQuietly(zipFile);
		}
		
		return ret;
	}
	
	
	/* Container */
	/*-----------*/
	
	public static String getOpfPath(XPPReader $xpp, InputStream $is) throws IOException, XmlPullParserException {
		// Installs a container handler on the reader, parses the stream and returns the OPF path
		// it found; the caller closes the stream.
		ContainerHandler ch = new ContainerHandler($xpp);
		$xpp.setHandler(ch);
		$xpp.parse($is);
		return ch.getContainer().getOpfPath();
	}
	
	 /* EtextResourceInfo */
	/*------------------*/
	
	public static EtextResourceInfo getEtextResourceInfo(File $etextFile) {
		// A null or missing file gives null; otherwise a fresh reader is used.
		if ($etextFile == null || ! $etextFile.exists()) {
			IN3Log.e(TAG, "getEtextResourceInfo] There's no file : " + ($etextFile == null ? null : $etextFile.getAbsolutePath()));
			return null;
		}
		return getEtextResourceInfo(new XPPReader(), $etextFile);
	}

	public static EtextResourceInfo getEtextResourceInfo(XPPReader $xpp, File $etextFile) {
		// Same pattern as the other e-text readers: one handler, one parse, and null on any
		// failure.
		EtextResourceInfo ret = null;
		EtextResourceHandler erh = new EtextResourceHandler($xpp);
		$xpp.setHandler(erh);
		InputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream($etextFile), 4096);
			$xpp.parse(is);
			ret = erh.getResourceInfo();
			
		} catch (Exception e) {
			IN3Log.e(TAG, "getEtextResourceInfo] fail to retrieve EtextResourceInfo : " +
					$etextFile.getAbsolutePath(), e);
			
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return ret;
	}
	
	
	/* EtextNavItem */
	/*--------------*/
	
	public static NavInfo getNavMapFromEtext(File $etextFile) {
		// A null or missing file gives null; otherwise a fresh reader is used.
		if ($etextFile == null || ! $etextFile.exists()) {
			IN3Log.e(TAG, "getEtextNavMap] There's no file : " + ($etextFile == null ? null : $etextFile.getAbsolutePath()));
			return null;
		}
		return getNavMapFromEtext(new XPPReader(), $etextFile);
	}

	public static NavInfo getNavMapFromEtext(XPPReader $xpp, File $etextFile) {
		// Parses the e-text file for its navigation map and returns null on any failure.
		NavInfo ret = null;
		EtextNavMapHandler enmh = new EtextNavMapHandler($xpp);
		$xpp.setHandler(enmh);
		InputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream($etextFile), 4096);
			$xpp.parse(is);
			ret = enmh.getNavMap();
			
		} catch (Exception e) {
			IN3Log.e(TAG, "getEtextNavMap] fail to retrieve EtextNavItem : " +
					$etextFile.getAbsolutePath(), e);
			
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return ret;
	}
	
	
	/* ResourceInfo and OPF */
	/*----------------------*/
	
	/**
	 * {@link #getResourceInfoFromDir(File)} 의 와의 차이점은 인자로 받은 {@link XPPReader}를 재활용 할 수 있음.
	 * @param $xpp
	 * @param $epubRootDir
	 * @return
	 * @see #getResourceInfoFromDir(File)
	 */
	public static ResourceInfo getResourceInfoFromDir(XPPReader $xpp, File $epubRootDir) {
		/* Get OPF path */
		
		File file = new File($epubRootDir, PATH_CONTAINER);
		// Same container-to-OPF sequence as getBookInfoFromDir, but the OPF handler collects the
		// resource manifest instead of metadata.
		String opfPath = null;
		
		try {
			InputStream is = new BufferedInputStream(new FileInputStream(file), 4096);
			try {
				opfPath = getOpfPath($xpp, is);
			} finally {
				is.close();
			}
		} catch (FileNotFoundException e) {
			// A missing container is thrown; other errors leave opfPath null, which returns null
			// below.
			throw new IllegalArgumentException("Can't find 'META-INF/container.xml' under " + $epubRootDir.getAbsolutePath() + " directory.");
		} catch (Exception e) {
			IN3Log.e(TAG, "getResourceInfoFromDir] error occurs : " + file.getAbsolutePath(), e);
		}
		
		if (opfPath == null) {
			IN3Log.e(TAG, "getResourceInfoFromDir] fail to get the path of OPF file : " + $epubRootDir.getAbsolutePath());
			return null;
		}
		
		/* OPF 파일로부터 metadata, manifest 를 모두 파싱한다 */
		
		ResourceInfoHandler rih = new ResourceInfoHandler($xpp);
		$xpp.setHandler(rih);
		
		File opf = new File($epubRootDir, opfPath);
		try {
			InputStream is = new BufferedInputStream(new FileInputStream(opf), 4096);
			try {
				$xpp.parse(is);
			} finally {
				is.close();
			}
		} catch (FileNotFoundException fnf) {
			throw new IllegalArgumentException(StringUtils.join("Can't find '", opfPath, "'. under ").append($epubRootDir.getAbsolutePath()).toString());
		} catch (Exception e) {
			IN3Log.e(TAG, "getResourceInfoFromDir] fail to retrieve ResourceInfo : " + $epubRootDir.getAbsolutePath() + "/" + opfPath, e);
			return null;
		}
		
		ResourceInfo resourceInfo = rih.getResourceInfo();
		// OPF 파일의 위치가 ROOT 디렉토리와 다르면 추가적인 패스 조합이 필요할 수 있으므로 명시를 해둔다.
		int lastSlashPosition = opfPath.lastIndexOf('/');
		// "OEBPS/content.opf" gives a package path of "OEBPS/", with the slash kept, and a
		// root-level OPF gives "".
		resourceInfo.setPackagePath(opfPath.substring(0, lastSlashPosition == -1 ? 0 : lastSlashPosition + 1 /* start from after slash */));
		
		return resourceInfo;
	}
	
	public static ResourceInfo getResourceInfoFromDir(File $epubRootDir) {
		// Requires a directory and uses a fresh reader.
		if (!$epubRootDir.isDirectory()) {
			throw new IllegalArgumentException("That file is not a directory.");
		}
		return getResourceInfoFromDir(new XPPReader(), $epubRootDir);
	}
	
	public static ResourceInfo getResourceInfoFromEpub(XPPReader $xpp, File $epubFile) {
		// Every failure is logged and returns null, including the IllegalArgumentExceptions thrown
		// while opening or searching the archive.
		ResourceInfo retv = null;
		try {
			java.util.zip.ZipFile zipFile = null;
			try {
				zipFile = new java.util.zip.ZipFile($epubFile, java.util.zip.ZipFile.OPEN_READ);
			} catch (IOException e) {
				throw new IllegalArgumentException("Can't read EPUB file : " + $epubFile.getAbsolutePath(), e);
			}
			
			try {
				// The archive is closed here because the reusable overload leaves closing to its
				// caller.
				retv = getResourceInfoFromEpub($xpp, zipFile);
			} finally {
				zipFile.close();
			}
			
		} catch (Exception e) {
			IN3Log.e(TAG, "getResourceInfoFromEpub] fail to retrieve ResourceInfo : " +
					$epubFile.getAbsolutePath(), e);
			retv = null;
		}
		
		return retv;
	}
	
	/**
	 * ZipFile 인스턴스를 재활용 할 수 있는 version.
	 * @param $xpp
	 * @param $zipFile 재활용되므로 close는 호출자가 책임.
	 * @return
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 * @see #getResourceInfoFromEpub(XPPReader, File)
	 */
	public static ResourceInfo getResourceInfoFromEpub(XPPReader $xpp, java.util.zip.ZipFile $zipFile) throws IOException, XmlPullParserException {
		// The caller owns the archive. Missing entries throw IllegalArgumentException and parse
		// errors throw too, while an unresolved OPF path gives null.
		ResourceInfo retv = null;
		
		String opfPath = null;
		
		// Resolve OPF path.
		
		ZipEntry container = $zipFile.getEntry(PATH_CONTAINER);
		if (container == null) {
			throw new IllegalArgumentException("Can't find '" + PATH_CONTAINER + "' in " + $zipFile.getName());
		}
		
		InputStream is = null;
		try {
			is = new BufferedInputStream($zipFile.getInputStream(container), 4096);
			opfPath = getOpfPath($xpp, is);
		} finally {
			if (is != null) {
				is.close();
			}
		}
		
		if (opfPath == null) {
			IN3Log.e(TAG, "getResourceInfoFromEpub] fail to get the path of OPF file : " + $zipFile.getName());
			return null;
		}
		
		// retrieve ResourceInfo from OPF.
		
		ZipEntry opf = $zipFile.getEntry(opfPath);
		if (opf == null) {
			// The OPF path is looked up exactly as container.xml gives it, as an archive-relative
			// entry name.
			throw new IllegalArgumentException(StringUtils.join("Can't find '", opfPath, "' in ").append($zipFile.getName()).toString());
		}
		
		ResourceInfoHandler rih = new ResourceInfoHandler($xpp);
		$xpp.setHandler(rih);
		
		is = null;
		try {
			is = new BufferedInputStream($zipFile.getInputStream(opf), 4096);
			$xpp.parse(is);
		} finally {
			if (is != null) {
				is.close();
			}
		}
		
		retv = rih.getResourceInfo();
		// Add package path to ResourceInfo
		int lastSlashPosition = opfPath.lastIndexOf('/');
		retv.setPackagePath(opfPath.substring(0, lastSlashPosition == -1 ? 0 : lastSlashPosition + 1 /* start from after slash */));
			
		return retv;
	}
	
	public static ResourceInfo getResourceInfoFromEpub(File $epubFile, File $destDir) {
		// With a destination the book is extracted first and read from disk; otherwise it is read
		// from the archive.
		if ($destDir != null) {
			decompress($epubFile, $destDir, null);
			return getResourceInfoFromDir($destDir);
		} else {
			return getResourceInfoFromEpub(new XPPReader(), $epubFile);
		}
	}
	
	public static ResourceInfo getResourceInfoFromOpf(XPPReader $xpp, File $epubRootDir, File $opf) {
		// Parses an OPF that the caller has already located; the package path then comes from
		// where the file sits on disk, not from container.xml.
		ResourceInfo retv = null;
		ResourceInfoHandler rih = new ResourceInfoHandler($xpp);
		$xpp.setHandler(rih);
		try {
			InputStream is = new BufferedInputStream(new FileInputStream($opf), 4096);
			try {
				$xpp.parse(is);
			} finally {
				is.close();
			}
		} catch (FileNotFoundException fnf) {
			// A missing OPF is thrown, and other errors give null.
			throw new IllegalArgumentException("Can't find OPF file : " + $opf.getAbsolutePath());
		} catch (Exception e) {
			IN3Log.e(TAG, "getResourceInfoFromOpf] fail to retrieve ResourceInfo : " + $opf.getAbsolutePath(), e);
			return null;
		}
		
		retv = rih.getResourceInfo();
		retv.setPackagePath(getPackagePath($epubRootDir, $opf));
		
		return retv;
	}
	
	public static ResourceInfo getResourceInfoFromOPF(File $epubRootDir, File $opf) {
		String filename = $opf.getName();
		int dotPos = filename.lastIndexOf('.');
		// The suffix after the last dot must be "opf" in any case, so "content.OPF" passes; a name
		// with no dot is compared whole.
		if (! "opf".equalsIgnoreCase(filename.substring(dotPos + 1))) {
			throw new IllegalArgumentException("That file is not a OPF.");
		}
		return getResourceInfoFromOpf(new XPPReader(), $epubRootDir, $opf);
	}
	
	
	/* NavInfo */
	/*---------*/
	
	public static NavInfo getNavInfoFromDir(File $epubDir, String $relativeTocPath, int $type) {
		// When no TOC path is given, it is found through the OPF, and one reader is shared between
		// that lookup and the TOC parse.
		XPPReader $xpp = new XPPReader();
		
		String path = $relativeTocPath;
		int type = $type;
		
		if (path == null) {
			ResourceInfo rInfo = null;
			try {
				rInfo = getResourceInfoFromDir($xpp, $epubDir);
			} catch (Exception e) {
				IN3Log.e(TAG, "getNavInfoFromDir] error occurs : " + $epubDir.getAbsolutePath(), e);
			}
			if (rInfo == null) {
				IN3Log.e(TAG, "getNavInfoFromDir] fail to retrieve ResourceInfo from : " + $epubDir.getAbsolutePath());
			}
			if (rInfo == null) {
				return null;
			}
					
			// The version chooses the TOC format: "2.0" uses the NCX entry, and any other version
			// uses the navigation document.
			String version = rInfo.getVersion();
			if (version == null) {
				IN3Log.e(TAG, "getNavInfoFromEpub] fail to get the version of this EPUB file from " + $epubDir.getAbsolutePath());
				return null;
			}
			
			String packagePath = rInfo.getPackagePath();
			String tocFilename = version.equals("2.0") ? 
					rInfo.getNcx() : rInfo.getNav();
			
			if (tocFilename == null) {
				IN3Log.e(TAG, "getNavInfoFromEpub] fail to get the path of Nav (or NCX) file from " + $epubDir.getAbsolutePath());
				return null;
			}
				
			path = (packagePath == null ? "" : packagePath + "/") + tocFilename;
			// 1: NCX, 2: Nav
			type = version.equals("2.0") ? 1 : 2;
		}
		
		NavInfo retv = null;
		
		try {
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File($epubDir, path)), 4096);
			try {
				NavInfoHandlerIF navi = null;
				// Any type other than 1, including one passed in by the caller, is parsed as a
				// navigation document.
				if (type == 1) {
					navi = new NcxHandler($xpp);
				} else {
					navi = new NavHandler($xpp);
				}
				// handler와 input이 준비되었으므로 파싱 대신 진행.
				$xpp.setHandler(navi);
				$xpp.parse(bis);
				retv = navi.getNavInfo();
			} finally {
				bis.close();
			}
			
		} catch (Exception e) {
			// A missing TOC file or a parse error is logged and gives null.
			IN3Log.e(TAG, "getNavInfoFromDir] error occurs : " + $epubDir.getAbsolutePath(), e);
			retv = null;
		}
		
		return retv;
	}
	
	/**
	 * Reads the TOC from the archive; the archive is closed on each early return and in the
	 * finally block, and a failed open is thrown.
	 */
	public static NavInfo getNavInfoFromEpub(File $epubFile, String $relativeTocPath, int $type) {
		XPPReader $xpp = new XPPReader();
		
		String path = $relativeTocPath;
		int type = $type;
		
		java.util.zip.ZipFile zipFile = null;
		try {
			zipFile = new java.util.zip.ZipFile($epubFile);
		} catch (IOException e) {
			throw new IllegalArgumentException("Can't read EPUB file : " + $epubFile.getAbsolutePath(), e);
		}
		
		if (path == null) {
			ResourceInfo rInfo = null;
			try {
				rInfo = getResourceInfoFromEpub($xpp, zipFile);
			} catch (Exception e) {
				rInfo = null;
				try {
					IN3Log.e(TAG, "getNavInfoFromEpub] error occurs : " + $epubFile.getAbsolutePath(), e);
					zipFile.close();
					return null;
				} catch (Exception e2) {
				}
			}
			if (rInfo == null) {
				IN3Log.e(TAG, "getNavInfoFromEpub] fail to retrieve ResourceInfo from " + $epubFile.getAbsolutePath());
				closeQuietly(zipFile);
				return null;
			}
			
			String version = rInfo.getVersion();
			if (version == null) {
				IN3Log.e(TAG, "getNavInfoFromEpub] fail to get the version of this EPUB file from " + $epubFile.getAbsolutePath());
				closeQuietly(zipFile);
				return null;
			}
			
			String packagePath = rInfo.getPackagePath();
			String tocFilename = version.equals("2.0") ? 
					rInfo.getNcx() : rInfo.getNav();
			
			if (tocFilename == null) {
				IN3Log.e(TAG, "getNavInfoFromEpub] fail to get the path of Nav (or NCX) file from " + $epubFile.getAbsolutePath());
				closeQuietly(zipFile);
				return null;
			}
				
			// The package path already ends with a slash, so "OEBPS/" plus "toc.ncx" gives the
			// entry name "OEBPS/toc.ncx".
			path = (packagePath == null ? "" : packagePath) + tocFilename;
			// 1: NCX, 2: Nav
			type = version.equals("2.0") ? 1 : 2;
			
		} else {
			// A TOC path supplied by the caller must come with type 1 or 2; the archive is closed
			// before throwing.
			if (type != 1 && type != 2) {
				closeQuietly(zipFile);
				throw new IllegalArgumentException("Type value must be NavInfo.TYPE_NCX or NavInfo.TYPE_NAV.");
			}
		}
		
		NavInfo retv = null;
		
		NavInfoHandlerIF navi = null;
		if (type == 1) {
			navi = new NcxHandler($xpp);
		} else {
			navi = new NavHandler($xpp);
		}
		
		try {
			try {
				ZipEntry file = zipFile.getEntry(path);
				// A missing TOC entry is logged and gives null; the outer finally still closes the
				// archive.
				if (file == null) {
					IN3Log.e(TAG, "getNavInfoFromEpub] can't find " + path + " in " + $epubFile.getAbsolutePath());
					retv = null;
				} else {
					BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(file), 4096);
					try {
						$xpp.setHandler(navi);
						$xpp.parse(bis);
						retv = navi.getNavInfo();
					} finally {
						bis.close();
					}
				}
			} finally {
				zipFile.close();
			}
			
		} catch (Exception e) {
			IN3Log.e(TAG, "getNavInfoFromEpub] error occurs : " + $epubFile.getAbsolutePath(), e);
			retv = null;
		}
		
		return retv;
	}
	
	/**
	 * Turns the OPF's folder into a path relative to the root with a trailing slash. This assumes
	 * the OPF lies under the root.
	 */
	public static String getPackagePath(File $epubRootDir, File $opf) {
		String rootDirPath = $epubRootDir.getAbsolutePath();
		String packagePath = $opf.getParentFile().getAbsolutePath();
		if (rootDirPath.length() < packagePath.length()) {
			// Root "/data/book" and OPF folder "/data/book/OEBPS" skip the root and its separator,
			// giving "OEBPS/"; an OPF directly in the root gives "".
			return new StringBuilder(packagePath.substring(rootDirPath.length() + 1)).append("/").toString();
		} else {
			return "";
		}
	}
	
	/**
	 * Closes the archive and only logs a failure, so cleanup on error paths cannot throw.
	 */
	private static void closeQuietly(java.util.zip.ZipFile $zipFile) {
		try {
			$zipFile.close();
		} catch (IOException e) {
			IN3Log.e(TAG, "closeQuietly] fail to close ZipFile " + $zipFile.getName(), e);
		}
	}

	/**
	 * Set by readOPFFile: the OPF location, its base with a trailing slash, and the parsed DOM
	 * that getItemById and getSpineList query.
	 */
	public String				mOPFFilePath;
	public String				mOPFBasePath;
	public Document				mDocument;

	public boolean readOPFFile(String strOPFFile)
	{
		InputSource aInputSource	= null;
		try	{
			// The argument is a URL string, not a file path; if it cannot be opened, the error is
			// logged and the method returns false below.
			aInputSource	= new InputSource(new URL(strOPFFile).openStream());
		} catch (FileNotFoundException | MalformedURLException e) {
			IN3Log.e(TAG, "OPF File open error: " + strOPFFile, e);
		} catch (IOException e) {
			IN3Log.e(TAG, "OPF File open error: " + strOPFFile, e);
		}
			
		if(aInputSource == null)	return false;

		try	{
			// The DOM builder parses the whole OPF into memory, which the XPath queries below rely
			// on.
			DocumentBuilder aBuilder	= DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// external entities are never fetched
			aBuilder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document aDocument	= aBuilder.parse(aInputSource);

			// The fields change only after a successful parse, so a failed call keeps any document
			// read earlier.
			if(aDocument != null)
			{
				mDocument		= aDocument;
				this.mOPFFilePath = strOPFFile;

				// The base is the text up to and including the last slash, or the empty string
				// when there is no slash.
				int			iPos		= this.mOPFFilePath.lastIndexOf("/");
				mOPFBasePath	= this.mOPFFilePath.substring(0,iPos+1);
			}
		}
		catch(ParserConfigurationException e)	{
			IN3Log.e(TAG, "OPF File open error: " + strOPFFile, e);
			return false;
		} catch (SAXException e) {
			IN3Log.e(TAG, "OPF File open error: " + strOPFFile, e);
			return false;
		} catch (IOException e) {
			IN3Log.e(TAG, "OPF File open error: " + strOPFFile, e);
			return false;
		} 

		return true;
	}
	
	public Element getItemById(final String strId)
	{
		// Needs mDocument from a successful readOPFFile.
		XPath		aXPath	= XPathFactory.newInstance().newXPath();
		// the id is bound as a variable so it cannot alter the expression
		aXPath.setXPathVariableResolver(new XPathVariableResolver() {
			@Override
			public Object resolveVariable(QName variableName) {
				// Every variable resolves to the id, which is fine because the expression uses
				// only $id.
				return String.valueOf(strId);
			}
		});
		String		strXPath= "/package/manifest/item[@id=$id]";
		Node		aNode	= null;
				
		try {
			aNode	= (Node) aXPath.evaluate(strXPath,mDocument,XPathConstants.NODE);
			// Returns the first manifest item with that id, or null when none matches or the query
			// fails.
			if(aNode == null) return null;
		} catch (XPathExpressionException e) {
			IN3Log.e(TAG, "get manifest item by id: " + strId, e);
			return null;
		}

		return (Element)aNode;
	}
	
	public ArrayList<String> getSpineList()
	{
		// Returns one entry for each spine itemref, in document order: the href of the referenced
		// manifest item, prefixed with the OPF base path.
		ArrayList<String> aList		= new ArrayList<String>();
		XPath aXPath				= XPathFactory.newInstance().newXPath();
		String strXPath				= "/package/spine/itemref";
		NodeList aElements			= null;
		
		try {
			aElements	= (NodeList) aXPath.evaluate(strXPath,mDocument,XPathConstants.NODESET);
			if(aElements == null) return aList;
		} catch (XPathExpressionException e) {
			IN3Log.e(TAG, "get spine list error: ", e);
			// A query error gives an empty list rather than null.
			return aList;
		}
		
		for(int i=0 ; i<aElements.getLength() ; i++)
		{
			Element aElement	= (Element) aElements.item(i);
			String strId = aElement.getAttribute("idref");
			// Each itemref's idref is resolved through the manifest, so the list holds file
			// locations rather than ids.
			aElement	= this.getItemById(strId);
			
			// With a base of "OEBPS/" and an href of "ch1.xhtml", the entry is "OEBPS/ch1.xhtml";
			// a null base is added as the text "null".
			strId 		= new StringBuilder(String.valueOf(mOPFBasePath)).append(aElement.getAttribute("href")).toString();
			aList.add(strId);
		}
		return aList;
	}
}
