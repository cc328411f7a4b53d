/*
 * Turns a speech-recognition result into a Command. parseIatResult joins the recognized words of a
 * JSON result into plain text. analysisIatResult then matches that text against each word category
 * of a WordDictionary in a fixed order, and removes each matched word before the next category is
 * searched. Matches set the command's appliance, component, operand and operator, and fill a
 * Bundle of parameters. The first integer left in the text is stored as "number", and the
 * appliance and query results decide the domain. getMatchWordDictionary does the per-category
 * lookup and returns its hit in a MatchWordDictionary holder.
 */
package com.branoro.msmartssk.mideavoice.utility;

import android.os.Bundle;

import com.branoro.msmartssk.common.exception.ExCode;
import com.branoro.msmartssk.mideavoice.ifly.Command;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IFlyIATJsonParser {

    /**
     * Joins the first candidate "w" of every "cw" entry in the "ws" array. With the sample at the
     * end of this file the result is "北京今天的天气 多少 度 ". If parsing fails partway, the text appended
     * so far is still returned.
     */
    public static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate of each slot is used; any later alternatives are
                // ignored.
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * Returns null for a null dictionary or null or empty text; otherwise returns a Command marked
     * SUCCESS. The order of the category blocks matters. Each match is removed from temp, so a
     * later category cannot match the same word. Dictionary words are inserted into
     * case-insensitive regular-expression patterns, not matched as literal text.
     */
    public static Command analysisIatResult(WordDictionary dictionary, String plainText){
        if (dictionary == null || plainText == null || plainText.length() == 0) {
            return null;
        }
        Command command = null;
        String temp = plainText;
        command = new Command();
        MatchWordDictionary matchDict = null;
        String tempWord = "";

        if (dictionary.appliance != null && dictionary.appliance.size() > 0) {
            matchDict = getMatchWordDictionary(dictionary.appliance, temp);
            if (matchDict != null) {
                command.setAppliance(Integer.valueOf(matchDict.dictionary.value));
                // Also removes up to four letters or digits that directly follow the appliance
                // word, so that they are not read as the number later.
                tempWord = "(?iu)" + matchDict.word + "([a-zA-Z0-9]{4})?";
                temp= temp.replaceAll(tempWord, "");
            }
        }

        if(dictionary.subAppliance != null && dictionary.subAppliance.size() > 0 ){
            matchDict = getMatchWordDictionary(dictionary.subAppliance, temp);
            if (matchDict != null) {
                command.setComponents(Integer.valueOf(matchDict.dictionary.value));
                temp = temp.replaceAll("(?iu)" + matchDict.word, "");
            }
        }

        if(dictionary.operand != null && dictionary.operand.size() > 0){
            matchDict = getMatchWordDictionary(dictionary.operand, temp);
            if (matchDict != null) {
                command.setOperand(Integer.valueOf(matchDict.dictionary.value));
                temp = temp.replaceAll("(?iu)" + matchDict.word, "");
            }
        }

        Bundle bundle = new Bundle();


        if(dictionary.fanSpeed != null && dictionary.fanSpeed.size() > 0){
            matchDict = getMatchWordDictionary(dictionary.fanSpeed, temp);
            if (matchDict != null) {
                bundle.putInt("fanspeed", Integer.valueOf(matchDict.dictionary.value));
                // fanSpeed, mode and swing fall back to operator 1100 when getOperator() reports
                // 0, and each sets its own operand, overwriting any operand matched earlier.
                if(command.getOperator() == 0){
                    command.setOperator(1100);
                }
                command.setOperand(2001);
                temp = temp.replaceAll("(?iu)" + matchDict.word, "");
            }
        }

        if(dictionary.mode != null && dictionary.mode.size() > 0){
            matchDict = getMatchWordDictionary(dictionary.mode, temp);
            if (matchDict != null) {
                bundle.putInt("mode", Integer.valueOf(matchDict.dictionary.value));
                if(command.getOperator() == 0){
                    command.setOperator(1100);
                }
                command.setOperand(2003);
                temp = temp.replaceAll("(?iu)" + matchDict.word, "");
            }
        }

        if(dictionary.gear != null && dictionary.gear.size() > 0){
            matchDict = getMatchWordDictionary(dictionary.gear, temp);
            if (matchDict != null) {
                bundle.putInt("gear", Integer.valueOf(matchDict.dictionary.value));
                if(command.getOperator() == 0){
                    command.setOperator(1100);
                }
                temp = temp.replaceAll("(?iu)" + matchDict.word, "");
            }
        }

        if(dictionary.swingType != null && dictionary.swingType.size() > 0){
            matchDict = getMatchWordDictionary(dictionary.swingType, temp);
            if (matchDict != null) {
                bundle.putInt("swing", Integer.valueOf(matchDict.dictionary.value));
                if(command.getOperator() == 0){
                    command.setOperator(1100);
                }
                command.setOperand(2002);
                temp = temp.replaceAll("(?iu)" + matchDict.word, "");
            }
        }

        // Runs after the parameter categories, so an explicit operator word replaces the 1100
        // fallback.
        if(dictionary.operator != null && dictionary.operator.size() > 0){
            matchDict = getMatchWordDictionary(dictionary.operator, temp);
            if (matchDict != null) {
                command.setOperator(Integer.valueOf(matchDict.dictionary.value));
                temp = temp.replaceAll("(?iu)" + matchDict.word, "");
            }
        }

        if(dictionary.unit != null && dictionary.unit.size() > 0){
            matchDict = getMatchWordDictionary(dictionary.unit, temp);
            if (matchDict != null) {
                bundle.putInt("unit", Integer.valueOf(matchDict.dictionary.value));
                temp = temp.replaceAll("(?iu)" + matchDict.word, "");
            }
        }

        // Rewrites 零下 as a minus sign and the characters for one and two as digits, so "零下五" still
        // needs its 五 handled elsewhere, while "零下2" becomes "-2" for the number regex below.
        temp = temp.replaceAll("零下","-").replaceAll("一","1").replaceAll("两","2").replaceAll("二","2");

        if (command.getAppliance() > 0 ) {
            temp =  temp.replaceAll("百","100");
            // These words are rewritten as digit-plus-档 text only when an appliance was matched,
            // so the regex below picks up 4, 3 or 2.
            if ((temp.contains("适") || temp.contains("市长") || temp.contains("上涨") || temp.contains("三大") || temp.contains("量大") )) {
                temp = temp.replaceAll("适", "4档")
                        .replaceAll("市长", "4档")
                        .replaceAll("上涨", "3档")
                        .replaceAll("三大", "3档")
                        .replaceAll("量大", "2档");
                bundle.getInt("unit", 6001);
            }
        }


        String regEx = "-?\\d+";
        Pattern pat = Pattern.compile(regEx);
        Matcher mat = pat.matcher(temp);
        // Only the first signed integer is used. Integer.valueOf throws if the digits exceed the
        // int range.
        if(mat.find()) {
            String t = mat.group();
            bundle.putInt("number", Integer.valueOf(t));
            // replaceAll removes every occurrence of that digit string, not just the one that was
            // matched.
            temp= temp.replaceAll(t, "");
        }

        if(dictionary.question != null && dictionary.question.size() > 0){
            matchDict = getMatchWordDictionary(dictionary.question, temp);
            if (matchDict != null) {
                bundle.putInt("query", Integer.valueOf(matchDict.dictionary.value));
                temp = temp.replaceAll("(?iu)" + matchDict.word, "");
            }
        }

        if(dictionary.quora != null && dictionary.quora.size() > 0){
            matchDict = getMatchWordDictionary(dictionary.quora, temp);
            if (matchDict != null) {
                bundle.putInt("word", Integer.valueOf(matchDict.dictionary.value));
                temp = temp.replaceAll("(?iu)" + matchDict.word, "");
            }
        }


        // Appliance values from 1 to 255 pick device query or device control depending on whether
        // a question word was found. 0x0104 picks music, and everything else is COMMON.
        if(command.getAppliance() > 0 && command.getAppliance() < 256){
            if(bundle.getInt("query", -1) != -1){
                command.setDomain(RecognitionDomain.HOUSE_DEVICE_QUERY);
            }else{
                command.setDomain(RecognitionDomain.HOUSE_DEVICE_CONTROL);
            }
        }else if(command.getAppliance() == 0x0104){
            command.setDomain(RecognitionDomain.MUSIC_COMMAND);
        }else if(bundle.getInt("word", -1) != -1){
            command.setDomain(RecognitionDomain.COMMON);
        }else{
            command.setDomain(RecognitionDomain.COMMON);
        }

        command.setValue(bundle);
        command.setErrorCode(ExCode.SUCCESS);

        return command;
    }

    /**
     * Categories are checked in list order, then words within each container in order, ignoring
     * case. The first word contained in the text wins, and null is returned when none matches.
     */
    private static MatchWordDictionary getMatchWordDictionary(List<WordDictionary.DictContainer> list, String Plaintext){

        if (list == null || list.size() == 0 ||
                Plaintext == null || Plaintext.length() == 0) {
            return null;
        }

        MatchWordDictionary matchDict = new MatchWordDictionary();

        Iterator<WordDictionary.DictContainer> it = list.iterator();
        while (it.hasNext()) {
            WordDictionary.DictContainer dictContainer = it.next();
            Iterator<String> itWord = dictContainer.words.iterator();
            while (itWord.hasNext()) {
                String word = itWord.next();
                if (Plaintext.toLowerCase().contains(word.toLowerCase())) {
                    matchDict.dictionary = dictContainer;
                    matchDict.word = word;
                    return matchDict;
                }
            }
        }
        return null;

    }


    /**
     * Holds the matched container together with the exact word that matched, so the caller can
     * strip that word from the text.
     */
    private static class MatchWordDictionary{
        WordDictionary.DictContainer dictionary;
        String word;
    }
}

// {"sn":1, "ls":false, "bg":0, "ed":0, "ws":[
// {"bg":0, "cw":[{"w":"北京今天的天气 ", "sc":0 }] },
// {"bg":0, "cw":[{"w":"多少 ", "sc":0 }] },
// {"bg":0, "cw":[{"w":"度 ", "sc":0 }] }]}
