/*
 * Reads a named file from the app's assets and returns its lines joined with no separators, which
 * suits JSON, where line breaks carry no meaning. On an IOException the error is printed and
 * whatever was read so far is returned, which is an empty string if the file could not be opened.
 */
package com.example.administrator.yun.home.agency.city;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {
    public String getJson(Context context,String filename){
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(filename)
            ));
            String line;
            while ((line =bf.readLine()) !=null){
                stringBuilder.append(line);
            }
            bf.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
