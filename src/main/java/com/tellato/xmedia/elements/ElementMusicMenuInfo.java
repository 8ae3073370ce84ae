package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementMusicMenuInfo implements Serializable {
}
