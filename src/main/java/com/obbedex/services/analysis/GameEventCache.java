/*
 * Keeps a map of game-event data as a sealed, serialized file and later uploads and removes those
 * files. A new instance gets a name made of the current millisecond time plus six random digits.
 * fromData attaches the map, and save writes the object under that name in the given directory.
 * upload scans the directory and reloads each file whose time prefix is more than five seconds
 * old. It keeps a file only if its name matches the stored name, posts the map as JSON, and
 * deletes the file only when the server replies OK. Any failure leaves the file in place for a
 * later upload call.
 */
package com.obbedex.services.analysis;

import android.text.TextUtils;

import com.obbedex.services.external.hex.CipherHelper;
import com.obbedex.services.external.hex.ExceptionLogger;
import com.obbedex.services.external.hex.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SealedObject;

import org.json.JSONObject;

public class GameEventCache implements Serializable {
    /**
     * Serves as the cache file name and as the key for deletion. isExpired reads its first 13
     * characters as a millisecond time, so the name must keep that time prefix.
     */
    private String fileSuffix;
    /**
     * Is serialized with the object and later sent as JSON, so every value must be Serializable
     * for save to succeed.
     */
    private HashMap<String, Object> data;

    public GameEventCache() {
        // %06d zero-pads the random part, so a draw of 42 becomes 000042. nextInt(999999) yields 0
        // to 999998, so the suffix always has six digits.
        this.fileSuffix = System.currentTimeMillis() + String.format(Locale.CHINA, "%06d", new Random().nextInt(999999));
    }

    public GameEventCache fromData(HashMap<String, Object> dataObj) {
        this.data = dataObj;
        return this;
    }

    private String toJson() {
        return (new JSONObject(this.data)).toString();
    }

    /**
     * Writes the file only when the directory exists or can be created. A file with the same name
     * is removed first, so each instance has at most one file.
     */
    public void save(String cacheDir) {
        File file = new File(cacheDir);
        if (!file.exists() && !file.mkdirs()) {
            return;
        }

        File cacheFile = new File(this.buildFilePath(cacheDir));
        if (cacheFile.isFile()) {
            cacheFile.delete();
        }

        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        CipherOutputStream cipherOutputStream = null;
        ObjectOutputStream outputStream = null;

        try {
            fileOutputStream = new FileOutputStream(cacheFile);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            // getCipher(true) is used for writing and getCipher(false) for reading in
            // loadFromFile, so the two sides must stay paired.
            Cipher cipher = CipherHelper.getCipher(true);

            // SealedObject serializes this instance, including data. A non-serializable map value
            // throws an IOException, which is handled by deleting the partial file below.
            SealedObject sealedObject = new SealedObject(this, cipher);
            cipherOutputStream = new CipherOutputStream(bufferedOutputStream, cipher);
            outputStream = new ObjectOutputStream(cipherOutputStream);
            outputStream.writeObject(sealedObject);
        } catch (IOException e1) {
            ExceptionLogger.log(e1);
            // An I/O failure removes the incomplete file so it is not picked up by upload. Other
            // exceptions are only logged, and whatever was written stays.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
        } catch (Exception e1) {
            ExceptionLogger.log(e1);
        } finally {
            // Errors while closing are ignored, so save never throws to its caller.
            if (cipherOutputStream != null) {
                try {
                    cipherOutputStream.close();
                } catch (IOException e2) {
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                }
            }

            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e2) {
                }
            }

        }

    }

    /**
     * Deletes this instance's file in cacheDir. It returns false when no such regular file exists
     * or the delete fails.
     */
    private boolean deleteFile(String cacheDir) {
        File file = new File(this.buildFilePath(cacheDir));
        if (file.exists() && file.isFile()) {
            return file.delete();
        }

        return false;
    }

    /**
     * Restores fileSuffix and data into this instance from a file written by save. It returns true
     * only on a full, valid load.
     */
    private boolean loadFromFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            FileInputStream fileInputStream = null;
            BufferedInputStream bufferedInputStream = null;
            CipherInputStream cipherInputStream = null;
            ObjectInputStream inputStream = null;

            try {
                fileInputStream = new FileInputStream(file);
                bufferedInputStream = new BufferedInputStream(fileInputStream);
                Cipher cipher = CipherHelper.getCipher(false);
                cipherInputStream = new CipherInputStream(bufferedInputStream, cipher);
                inputStream = new ObjectInputStream(cipherInputStream);
                SealedObject sealedObject = (SealedObject) inputStream.readObject();
                GameEventCache gameEvent = (GameEventCache) sealedObject.getObject(cipher);
                // the cached file must be named after the event's own suffix and hold data
                if (gameEvent != null && file.getName().equalsIgnoreCase(gameEvent.fileSuffix)
                        && gameEvent.data != null && !gameEvent.data.isEmpty()) {
                    this.fileSuffix = gameEvent.fileSuffix;
                    this.data = gameEvent.data;
                    return true;
                }

                return false;
            } catch (IOException e1) {
                ExceptionLogger.log(e1);
                return false;
            } catch (ClassNotFoundException e1) {
                // A file whose class cannot be resolved is deleted, so it is not retried on every
                // upload. A file that fails with an IOException is kept.
                file.delete();
                ExceptionLogger.log(e1);
                return false;
            } catch (Exception e1) {
                ExceptionLogger.log(e1);
                return false;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e2) {
                    }
                }

                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (IOException e2) {
                    }
                }

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e2) {
                    }
                }

                if (cipherInputStream != null) {
                    try {
                        cipherInputStream.close();
                    } catch (IOException e2) {
                    }
                }
            }
        } else {
            return false;
        }
    }

    private String buildFilePath(String filePath) {
        return filePath + File.separator + this.fileSuffix;
    }

    /**
     * Treats the first 13 characters of a name as a millisecond time written by the constructor.
     * For example, a file written at T and checked at T+6000 gives 6000 > 5000, so it is expired
     * and ready to send. Names shorter than 13 characters or without a numeric prefix are never
     * sent.
     */
    private static boolean isExpired(String fileName) {
        if (!TextUtils.isEmpty(fileName) && fileName.length() >= 13) {
            String timeStamp = fileName.substring(0, 13);

            try {
                long cachedTime = Long.parseLong(timeStamp);
                return System.currentTimeMillis() - cachedTime > 5000L;
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns only files old enough and successfully loaded. A recently saved event waits until a
     * later call, and an invalid or missing directory gives an empty list.
     */
    private static List<GameEventCache> loadCachedEvents(String filePath) {
        List<GameEventCache> eventList = new ArrayList<>();
        File cacheDir = new File(filePath);
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            for (File cacheFile : cacheDir.listFiles()) {
                String fileName = cacheFile.getName();
                if (isExpired(fileName)) {
                    GameEventCache event = new GameEventCache();
                    if (event.loadFromFile(cacheFile.getAbsolutePath())) {
                        eventList.add(event);
                    }
                }
            }
        }

        return eventList;
    }

    /**
     * Posts one event's map as a UTF-8 JSON body. The local file is removed only on a body of OK.
     * Any other reply or any exception keeps it, so it is sent again on the next upload.
     */
    private static void sendToServer(GameEventCache gameEvent, String filePath) {
        String postData = gameEvent.toJson();
        Logger.log("game event upload:" + postData);
        OutputStream outputStream = null;
        BufferedReader reader = null;
        HttpURLConnection connection = null;

        try {
            // The upload address is a setting, so runs can point it at another server.
            URL url = new URL(System.getProperty("mumu.event.upload.url", "https://event-upload.example"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            outputStream = connection.getOutputStream();
            // map->JSONObject->Json->postBody
            byte[] dataBytes = postData.getBytes("UTF-8");
            outputStream.write(dataBytes);
            outputStream.flush();
            // For codes of 400 and above, HttpURLConnection's getInputStream throws. That is
            // caught below and only logged, and the file is kept.
            int code = connection.getResponseCode();

            if (code >= 200) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder response = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                String body = response.toString();
                // deleteFile uses the suffix restored from the file, so it removes exactly the
                // file this event was loaded from.
                if ("OK".equalsIgnoreCase(body) && !gameEvent.deleteFile(filePath)) {
                    Logger.log("game event cache delete fail");
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ioe) {
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioe) {
                }
            }

            if (connection != null) {
                connection.disconnect();
            }

        }

    }

    /**
     * Sends events one by one on the calling thread. Each can block for up to a 5-second connect
     * timeout plus a 5-second read timeout.
     */
    public static void upload(String filePath) {
        Logger.log("game event : do upload");
        List<GameEventCache> gameEventCaches = loadCachedEvents(filePath);
        if (!gameEventCaches.isEmpty()) {
            for(GameEventCache gameEventCache : gameEventCaches) {
                sendToServer(gameEventCache, filePath);
            }
        }
    }
}
