/*
 * Describes one dog breed in a single class that serves as both a Room table row and a Moshi JSON
 * model, with each field's @Json name matching its Java name. Text fields start as "N/A" and list
 * fields as empty ArrayLists, so an object made with the no-argument constructor holds
 * placeholders until setters or parsed JSON replace them. State is read and written only through
 * plain getters and setters. The one getter with logic is getCharacteristics, which substitutes a
 * six-entry default list when the stored one is empty.
 */
package com.mm.dogidentifier.database.entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

@Entity
public class Breed {

    /**
     * Boxed so it can stay null before insertion; with autoGenerate, Room treats a null key as
     * unset and assigns a new row id on insert.
     */
    @Json(name = "id")
    @PrimaryKey(autoGenerate = true)
    private Integer id;
    /**
     * Every text attribute below shares this "N/A" default, which stays until a setter or a parsed
     * JSON value replaces it.
     */
    @Json(name = "breedName")
    private String breedName = "N/A";
    @Json(name = "breedLabel")
    private String breedLabel = "N/A";
    @Json(name = "otherNames")
    private String otherNames = "N/A";
    @Json(name = "popularity")
    private String popularity = "N/A";
    @Json(name = "origin")
    private String origin = "N/A";
    @Json(name = "breedGroup")
    private String breedGroup = "N/A";
    @Json(name = "size")
    private String size = "N/A";
    @Json(name = "type")
    private String type = "N/A";
    @Json(name = "lifeSpan")
    private String lifeSpan = "N/A";
    @Json(name = "temperament")
    private String temperament = "N/A";
    @Json(name = "height")
    private String height = "N/A";
    @Json(name = "weight")
    private String weight = "N/A";
    @Json(name = "colors")
    private String colors = "N/A";
    @Json(name = "litterSize")
    private String litterSize = "N/A";
    @Json(name = "puppyPrice")
    private String puppyPrice = "N/A";
    /**
     * The three list fields start empty rather than null, so callers can iterate or call isEmpty
     * at once unless a setter later stores null.
     */
    @Json(name = "puppyNames")
    private List<PuppyName> puppyNames = new ArrayList<>();
    @Json(name = "dogBreedDetailList")
    private List<BreedDetail> dogBreedDetailList = new ArrayList<>();
    @Json(name = "characteristics")
    private List<Characteristic> characteristics = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBreedName() {
        return breedName;
    }

    public void setBreedName(String breedName) {
        this.breedName = breedName;
    }

    public String getBreedLabel() {
        return breedLabel;
    }

    public void setBreedLabel(String breedLabel) {
        this.breedLabel = breedLabel;
    }

    public String getOtherNames() {
        return otherNames;
    }

    public void setOtherNames(String otherNames) {
        this.otherNames = otherNames;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getBreedGroup() {
        return breedGroup;
    }

    public void setBreedGroup(String breedGroup) {
        this.breedGroup = breedGroup;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLifeSpan() {
        return lifeSpan;
    }

    public void setLifeSpan(String lifeSpan) {
        this.lifeSpan = lifeSpan;
    }

    public String getTemperament() {
        return temperament;
    }

    public void setTemperament(String temperament) {
        this.temperament = temperament;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getColors() {
        return colors;
    }

    public void setColors(String colors) {
        this.colors = colors;
    }

    public String getLitterSize() {
        return litterSize;
    }

    public void setLitterSize(String litterSize) {
        this.litterSize = litterSize;
    }

    public String getPuppyPrice() {
        return puppyPrice;
    }

    public void setPuppyPrice(String puppyPrice) {
        this.puppyPrice = puppyPrice;
    }

    public List<PuppyName> getPuppyNames() {
        return puppyNames;
    }

    public void setPuppyNames(List<PuppyName> puppyNames) {
        this.puppyNames = puppyNames;
    }

    public List<BreedDetail> getDogBreedDetailList() {
        return dogBreedDetailList;
    }

    public void setDogBreedDetailList(List<BreedDetail> dogBreedDetailList) {
        this.dogBreedDetailList = dogBreedDetailList;
    }

    /**
     * Returns the stored list when it has entries. When it is empty, every call builds a fresh,
     * unsaved list of six default Characteristic objects, so items added to that returned list are
     * lost and two calls yield different objects.
     */
    public List<Characteristic> getCharacteristics() {
        if(characteristics.isEmpty()){
            // Double-brace initialization: an anonymous ArrayList subclass whose instance
            // initializer adds the six placeholders.
            return new ArrayList<Characteristic>(){{
                add(new Characteristic());add(new Characteristic());add(new Characteristic());
                add(new Characteristic());add(new Characteristic());add(new Characteristic());
            }};
        }
        return characteristics;
    }

    public void setCharacteristics(List<Characteristic> characteristics) {
        this.characteristics = characteristics;
    }

}
