<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.8" name="tiles" tilewidth="16" tileheight="16" tilecount="64" columns="8">
 <image source="tiles.png" width="128" height="128"/>
 <tile id="0"><properties><property name="wall" value=""/></properties></tile>
 <tile id="1"><properties><property name="platform" value=""/></properties></tile>
 <tile id="2"><properties><property name="platform" value=",,,,0400_TELETRANSPORTER_"/></properties></tile>
 <tile id="3"><properties><property name="spike" value=",,,,0400_SPIKE_"/></properties></tile>
 <tile id="4"><properties><property name="decoration" value=",,,01040500"/></properties></tile>
 <tile id="8"><properties><property name="decoration" value=",,00EN0103[caracolrun;;caracolgiro;caracoldead:fall]"/></properties></tile>
 <tile id="9"><properties><property name="decoration" value=",,20EN0102[birdrun;;birdgiro;birddead:explodes]"/></properties></tile>
 <tile id="10"><properties><property name="decoration" value=",,90EN0006[coliflorrun;;;coliflordead:fall]"/></properties></tile>
 <tile id="11"><properties><property name="wall" value=",,,,0400_PEPSI_"/></properties></tile>
 <tile id="12"><properties><property name="wall" value=",,,,0400_PEPSIOUT_"/></properties></tile>
 <tile id="13"><properties><property name="decoration" value=""/></properties></tile>
 <tile id="15"><properties><property name="decoration" value=""/></properties></tile>
 <tile id="16"><properties><property name="decoration" value=""/></properties></tile>
 <tile id="17"><properties><property name="decoration" value=",molinillo"/></properties></tile>
 <tile id="19"><properties><property name="platform" value=""/></properties></tile>
</tileset>
