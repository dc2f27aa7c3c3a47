package com.veltatix.photo.captureAndEdit.download;

/**
 * Plain holder for one download request. downloadFiles(ArrayList) skips any entry whose url or
 * destPath is empty, without a callback.
 */
public class DownloadInfo {
    String m_url;
    String m_destPath;
    int m_resType;

    /**
     * Set the url address of the downloaded file
     * @param url address
     */
    public void setUrl(String url) {
        m_url = url;
    }

    /**
     * Get the url address of the downloaded file
     * @return  address
     */
    public String getUrl() {
        return m_url;
    }

    /**
     * Set the local path to save the downloaded file
     * @param path address
     */
    public void setDestPath(String path) {
        m_destPath = path;
    }
    public String getDestPath() {
        return m_destPath;
    }

    /**
     * Set the file type
     * @param resType resource type
      */
    public void setResType(int resType) {
        m_resType = resType;
    }
    public int getResType() {
        return m_resType;
    }
}
