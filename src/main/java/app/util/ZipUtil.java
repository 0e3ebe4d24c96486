package app.util;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.File;

import net.lingala.zip4j.exception.ZipException;

/**
 * zip 단축 클래스
 */
public class ZipUtil {
    
    /**
     * 암호화 방식
     */
    public int encryptionMethod = Zip4jConstants.ENC_METHOD_STANDARD;

    /**
     * aes 키 강도
     */
    public int aesKeyStrength = Zip4jConstants.AES_STRENGTH_256;

    /**
     * 압축 방식
     */
    public int compressionMethod = Zip4jConstants.COMP_DEFLATE;

    /**
     * 압축 강도(레벨)
     */
    public int compressionLevel = Zip4jConstants.DEFLATE_LEVEL_NORMAL;

    public ZipUtil() {
    }

    /**
     * These two values take effect only in zipWithOptions with a non-empty password.
     */
    public ZipUtil(int encryptionMethod, int aesKeyStrength) {
        this.encryptionMethod = encryptionMethod;
        this.aesKeyStrength = aesKeyStrength;
    }


    // 폴더 내용을 Zip 파일로 압축하고 Zip 파일명 변경
	public String zipFilesWithRename( String srcFolderPath, String zipFilePath, String newName)
	{
    	try {
    		File folldr = new File(srcFolderPath); // 원본 파일, Folder 경로

            // 파일에 압축처리할 파라미터 설정
    		ZipParameters zipParameters = new ZipParameters();
    		// Fixed values are used here rather than the compressionMethod and compressionLevel
    		// fields, so changing those fields does not affect this method.
    		zipParameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
    		zipParameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

			String folderName = zipFilePath.substring(zipFilePath.lastIndexOf("/") + 1);
			System.out.println(folderName);
    		ZipFile zipFile = new ZipFile(zipFilePath);
			
            // 1. Zip 파일 안에 폴더 또는 파일 추가
            for (File f : folldr.listFiles()) {
                if (f.isDirectory()) {
					zipFile.addFolder(f, zipParameters);
                } else {
					zipFile.addFile(f, zipParameters);
                }
            }

    		// 2. Rename Zip File
    		if (!(newName.isEmpty()))
    		{
    			String extension = FileUtil.getExtensionFromName(zipFilePath);
                File fileModel = zipFile.getFile();
                // Keeps the zip's parent directory and extension: "/x/out.zip" with newName "book"
                // becomes "/x/book.zip".
                String targetPath = fileModel.getParent() + "/" + newName + "." + extension;
                File targetFile = new File(targetPath);
                FileUtil.moveFile(fileModel, targetFile);
                return targetFile.getAbsolutePath();
    		}
    		else
    		{
                // An empty newName keeps the original file name.
                return zipFile.getFile().getAbsolutePath();
    		}
    		
    	} catch (Exception e) {
			// Any failure is logged, and null is returned instead of a path. This includes a
			// source that is not a directory, where listFiles returns null.
			AppLog.logErrorException( "devlog", e.getMessage(), e);
    	}
        return null;
	}


    public void unzip(String srcZipFile, String desDir) throws ZipException {
        new ZipFile(srcZipFile).extractAll(desDir);
    }

    /**
     * path에 해당하는 디렉토리의 파일을 zip으로 압축한다.
     * <p>
     * password가 빈 문자열이면 암호화하지 않는다.
     * </p>
     * 
     * @param srcPathToZip
     *            압축할 원본 디렉토리
     * @param destZipFilePath
     *            결과물 zip 파일
     * @param password
     *            암호 압축을 위한 패스워드
     * @param charsetName
     *            인코딩 케릭터셋 이름
     * @throws ZipException
     */
    public void zipWithOptions(String srcPathToZip, String destZipFilePath,
            String password, String charsetName) throws ZipException {

        ZipFile zipFile = new ZipFile(destZipFilePath);

        // An empty charsetName leaves the reader's default; null throws NullPointerException.
        if (!charsetName.isEmpty()) {
            zipFile.setFileNameCharset(charsetName); // 케릭터셋
        }

        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(compressionMethod);
        parameters.setCompressionLevel(compressionLevel);

        // An empty password skips every encryption setting, so encryptionMethod and aesKeyStrength
        // are unused then.
        if (!password.isEmpty()) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(encryptionMethod);
            parameters.setAesKeyStrength(aesKeyStrength);
            parameters.setPassword(password);
        }

        File file = new File(srcPathToZip);

        // A path that does not exist takes the file branch, since isDirectory is false for it.
        if (file.isDirectory()) {
            zipFile.createZipFileFromFolder(file, parameters, false, 0L);
        } else {
            zipFile.addFile(file, parameters);
        }
    }

    /**
     * srcPathToZip 디렉토리의 파일을 zip으로 압축한다. 결과물은 destZipFilePath에 저장된다.
     * 
     * @param srcPathToZip
     *            압축할 원본 디렉토리
     * @param destZipFilePath
     *            결과물 zip 파일
     */
    public void zipPath(String srcPathToZip, String destZipFilePath)
            throws ZipException {
        // Empty strings mean no password and no charset.
        zipWithOptions(srcPathToZip, destZipFilePath, "", "");
    }

    public void unzipWithPassword(String srcZipFile, String desDir,
            String password) throws ZipException {

        ZipFile zipFile = new ZipFile(srcZipFile);

        // The password is passed on only when isEncrypted() returns true; otherwise it is ignored.
        if (zipFile.isEncrypted()) {
            zipFile.setPassword(password);
        }

        zipFile.extractAll(desDir);
    }

    public void zipWithPassword(String srcPathToZip, String destZipFilePath,
            String password) throws ZipException {
        zipWithOptions(srcPathToZip, destZipFilePath, password, "");
    }
}
